package database.generated

import app.cash.sqldelight.db.SqlCursor

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/**
 * Reads the 52 columns of a task row, decoding the adapted ones, and hands them to [mapper].
 */
internal class TaskListForArCheckInCursorMapper(
  private val `mapper`: FunctionN<TaskEntity>,
  private val queries: TaskListQueries,
) : Lambda<TaskEntity>(1), Function1<SqlCursor, TaskEntity> {
  /**
   * Reads the row at the cursor's current position. Indices 0..51 must match the query's column
   * order and the argument order the mapper expects, because the mapper casts by position only.
   */
  override fun invoke(cursor: SqlCursor): TaskEntity {
    // Columns with an adapter are read as Long and decoded before they are stored. The mapper's
    // Int casts at positions 6, 7, 9, 14 and the other adapted ones rely on that decoding
    // happening here.
    val applyParameters = queries.TaskEntityAdapter
    val applyResults = arrayOfNulls<Any?>(52)
    // Every !! makes a NULL column throw NullPointerException, so all 52 columns are required to
    // be non-null.
    applyResults[0] = cursor.getLong(0)!!
    applyResults[1] = cursor.getLong(1)!!
    applyResults[2] = cursor.getLong(2)!!
    applyResults[3] = cursor.getString(3)!!
    applyResults[4] = cursor.getString(4)!!
    applyResults[5] = cursor.getString(5)!!
    applyResults[6] = applyParameters.numberAdapter.decode(cursor.getLong(6)!!)
    applyResults[7] = applyParameters.subNumberAdapter.decode(cursor.getLong(7)!!)
    applyResults[8] = cursor.getLong(8)!!
    applyResults[9] = applyParameters.pointsAdapter.decode(cursor.getLong(9)!!)
    applyResults[10] = cursor.getString(10)!!
    applyResults[11] = cursor.getString(11)!!
    applyResults[12] = cursor.getDouble(12)!!
    applyResults[13] = cursor.getDouble(13)!!
    applyResults[14] = applyParameters.rangeAdapter.decode(cursor.getLong(14)!!)
    applyResults[15] = applyParameters.floorIdAdapter.decode(cursor.getLong(15)!!)
    applyResults[16] = applyParameters.statusAdapter.decode(cursor.getLong(16)!!)
    applyResults[17] = applyParameters.routingTypeAdapter.decode(cursor.getLong(17)!!)
    applyResults[18] = cursor.getBoolean(18)!!
    applyResults[19] = cursor.getBoolean(19)!!
    applyResults[20] = applyParameters.triesAdapter.decode(cursor.getLong(20)!!)
    applyResults[21] = applyParameters.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    applyResults[22] = cursor.getString(22)!!
    applyResults[23] = cursor.getString(23)!!
    applyResults[24] = cursor.getBoolean(24)!!
    applyResults[25] = applyParameters.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    applyResults[26] = cursor.getLong(26)!!
    applyResults[27] = cursor.getLong(27)!!
    applyResults[28] = cursor.getString(28)!!
    applyResults[29] = cursor.getString(29)!!
    applyResults[30] = cursor.getString(30)!!
    applyResults[31] = cursor.getString(31)!!
    applyResults[32] = cursor.getString(32)!!
    applyResults[33] = cursor.getString(33)!!
    applyResults[34] = cursor.getString(34)!!
    applyResults[35] = cursor.getString(35)!!
    applyResults[36] = cursor.getString(36)!!
    applyResults[37] = cursor.getString(37)!!
    applyResults[38] = cursor.getString(38)!!
    applyResults[39] = cursor.getString(39)!!
    applyResults[40] = cursor.getString(40)!!
    applyResults[41] = cursor.getString(41)!!
    applyResults[42] = applyParameters.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    applyResults[43] = cursor.getString(43)!!
    applyResults[44] = cursor.getString(44)!!
    applyResults[45] = cursor.getString(45)!!
    applyResults[46] = cursor.getString(46)!!
    applyResults[47] = cursor.getString(47)!!
    applyResults[48] = applyParameters.votingTypeAdapter.decode(cursor.getLong(48)!!)
    applyResults[49] = applyParameters.maxVotesAdapter.decode(cursor.getLong(49)!!)
    applyResults[50] = cursor.getBoolean(50)!!
    applyResults[51] = cursor.getString(51)!!
    // The array is spread into the mapper's vararg. Its length of 52 is exactly what the mapper's
    // size check demands.
    return mapper.invoke(*applyResults)
  }
}
