package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/**
 * Maps one cursor row to T through a 52-argument mapper. It uses the same column order and
 * adapters as TaskListQueriesGetAllTasksOfGroup1, so one mapper fits both.
 */
internal class TaskListQueriesGetAllTasksWithARCheckin1<out T : Any>(
  private val mapper: FunctionN<T>,
  private val queries: TaskListQueries,
) : (SqlCursor) -> T {

  // Reads one tasks row and hands its 52 columns to the mapper.
  override fun invoke(cursor: SqlCursor): T {
    // Slot i holds column i. Reordering any line passes a value to the wrong mapper parameter.
    val row = arrayOfNulls<Any>(52)
    // A SQL NULL in any column makes its !! throw NullPointerException before the mapper runs.
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getLong(1)!!
    row[2] = cursor.getLong(2)!!
    row[3] = cursor.getString(3)!!
    row[4] = cursor.getString(4)!!
    row[5] = cursor.getString(5)!!
    // The adapter decodes the stored Long into the value passed at this position.
    row[6] = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    row[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    row[8] = cursor.getLong(8)!!
    row[9] = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    row[10] = cursor.getString(10)!!
    row[11] = cursor.getString(11)!!
    row[12] = cursor.getDouble(12)!!
    row[13] = cursor.getDouble(13)!!
    row[14] = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    row[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    row[16] = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    row[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    row[18] = cursor.getBoolean(18)!!
    row[19] = cursor.getBoolean(19)!!
    row[20] = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    row[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    row[22] = cursor.getString(22)!!
    row[23] = cursor.getString(23)!!
    row[24] = cursor.getBoolean(24)!!
    row[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    row[26] = cursor.getLong(26)!!
    row[27] = cursor.getLong(27)!!
    row[28] = cursor.getString(28)!!
    row[29] = cursor.getString(29)!!
    row[30] = cursor.getString(30)!!
    row[31] = cursor.getString(31)!!
    row[32] = cursor.getString(32)!!
    row[33] = cursor.getString(33)!!
    row[34] = cursor.getString(34)!!
    row[35] = cursor.getString(35)!!
    row[36] = cursor.getString(36)!!
    row[37] = cursor.getString(37)!!
    row[38] = cursor.getString(38)!!
    row[39] = cursor.getString(39)!!
    row[40] = cursor.getString(40)!!
    row[41] = cursor.getString(41)!!
    row[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    row[43] = cursor.getString(43)!!
    row[44] = cursor.getString(44)!!
    row[45] = cursor.getString(45)!!
    row[46] = cursor.getString(46)!!
    row[47] = cursor.getString(47)!!
    row[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    row[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    row[50] = cursor.getBoolean(50)!!
    row[51] = cursor.getString(51)!!
    // Spreads the array into the vararg call, filling the mapper's 52 arguments in column order.
    return mapper.invoke(*row)
  }
}
