package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/**
 * Reads the 52 columns of a getAllTasksForAutoCheckInUnfiltered row, decoding the adapted
 * columns, and hands them to [mapper].
 */
internal class GetAllTasksForAutoCheckInUnfilteredCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries
) : Lambda<Any>(1), Function1<SqlCursor, Any> {
  /**
   * Column indexes 0 to 51 must follow the select list of getAllTasksForAutoCheckInUnfiltered. A
   * shifted index reads the wrong column, or the wrong type, without any compile error.
   */
  override fun invoke(cursor: SqlCursor): Any {
    // Every read ends in !!, so a NULL in any column throws NullPointerException instead of
    // yielding a row with missing values.
    val id = cursor.getLong(0)!!
    val projectId = cursor.getLong(1)!!
    val groupId = cursor.getLong(2)!!
    val title = cursor.getString(3)!!
    val coinNr = cursor.getString(4)!!
    val coinWithPersonId = cursor.getString(5)!!
    // Columns with an adapter are read as Long and decoded through queries.TaskEntityAdapter
    // before use. sortOrder, createdAt and updatedAt bypass adapters and stay Long.
    val number = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    val subNumber = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    val sortOrder = cursor.getLong(8)!!
    val points = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    val latString = cursor.getString(10)!!
    val lonString = cursor.getString(11)!!
    // Coordinates are read as Double directly, alongside the separate text columns latString and
    // lonString.
    val latitude = cursor.getDouble(12)!!
    val longitude = cursor.getDouble(13)!!
    val range = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    val floorId = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    val status = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    val routingType = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    // Flags come straight from getBoolean; no adapter is involved.
    val notifyDevice = cursor.getBoolean(18)!!
    val offline = cursor.getBoolean(19)!!
    val tries = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    val checkinType = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    val password = cursor.getString(22)!!
    val arRemoteId = cursor.getString(23)!!
    val allowReverseNavigation = cursor.getBoolean(24)!!
    val answerTimeLimit = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    val createdAt = cursor.getLong(26)!!
    val updatedAt = cursor.getLong(27)!!
    val description = cursor.getString(28)!!
    val afterAnswer = cursor.getString(29)!!
    val descriptionImages = cursor.getString(30)!!
    val afterAnswerImages = cursor.getString(31)!!
    val descriptionSound = cursor.getString(32)!!
    val afterAnswerSound = cursor.getString(33)!!
    val task = cursor.getString(34)!!
    val afterAnswerWrong = cursor.getString(35)!!
    val taskImages = cursor.getString(36)!!
    val afterAnswerWrongImages = cursor.getString(37)!!
    val taskSound = cursor.getString(38)!!
    val afterAnswerWrongSound = cursor.getString(39)!!
    val categories = cursor.getString(40)!!
    val taskScript = cursor.getString(41)!!
    val solutionType = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    val arSolutionId = cursor.getString(43)!!
    val solutions = cursor.getString(44)!!
    val solutionsCorrect = cursor.getString(45)!!
    val userInput = cursor.getString(46)!!
    val userInputJson = cursor.getString(47)!!
    val votingType = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    val maxVotes = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    val includeInResult = cursor.getBoolean(50)!!
    val iBeacons = cursor.getString(51)!!
    // Values leave in column order through an untyped 52-argument call, so mapper decides what is
    // built. The result is returned as Any and has to be cast by whoever uses it.
    return mapper.invoke(
          id, projectId, groupId, title, coinNr, coinWithPersonId, number, subNumber, sortOrder, points,
              latString, lonString, latitude, longitude, range, floorId, status, routingType, notifyDevice, offline,
              tries, checkinType, password, arRemoteId, allowReverseNavigation, answerTimeLimit, createdAt, updatedAt,
              description, afterAnswer, descriptionImages, afterAnswerImages, descriptionSound, afterAnswerSound, task,
              afterAnswerWrong, taskImages, afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories,
              taskScript, solutionType, arSolutionId, solutions, solutionsCorrect, userInput, userInputJson, votingType,
              maxVotes, includeInResult, iBeacons
      )
  }
}
