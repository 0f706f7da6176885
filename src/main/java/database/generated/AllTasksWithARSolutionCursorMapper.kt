package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/**
 * Reads the 52 columns returned by AllTasksWithARSolution, decoding the Int
 * columns through the TaskEntity adapters, and hands them to [mapper].
 */
internal class AllTasksWithARSolutionCursorMapper<T>(
  private val mapper: FunctionN<T>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Slot index equals column index and the mapper's parameter order, so a column added or moved in
   * the query must move here and in the mapper together.
   */
  override fun invoke(cursor: SqlCursor): T {
    // Every slot is assigned below. One left unset would stay null and fail later at the mapper's
    // !!.
    val p1 = kotlin.arrayOfNulls<Any?>(52)
    // A NULL column value throws NullPointerException here, before the mapper runs.
    p1[0] = cursor.getLong(0)!!
    p1[1] = cursor.getLong(1)!!
    p1[2] = cursor.getLong(2)!!
    p1[3] = cursor.getString(3)!!
    p1[4] = cursor.getString(4)!!
    p1[5] = cursor.getString(5)!!
    // Int-typed columns come out of the cursor as Long and are passed through the adapter before
    // being stored.
    p1[6] = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    p1[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    p1[8] = cursor.getLong(8)!!
    p1[9] = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    p1[10] = cursor.getString(10)!!
    p1[11] = cursor.getString(11)!!
    p1[12] = cursor.getDouble(12)!!
    p1[13] = cursor.getDouble(13)!!
    p1[14] = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    p1[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    p1[16] = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    p1[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    p1[18] = cursor.getBoolean(18)!!
    p1[19] = cursor.getBoolean(19)!!
    p1[20] = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    p1[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    p1[22] = cursor.getString(22)!!
    p1[23] = cursor.getString(23)!!
    p1[24] = cursor.getBoolean(24)!!
    p1[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    p1[26] = cursor.getLong(26)!!
    p1[27] = cursor.getLong(27)!!
    p1[28] = cursor.getString(28)!!
    p1[29] = cursor.getString(29)!!
    p1[30] = cursor.getString(30)!!
    p1[31] = cursor.getString(31)!!
    p1[32] = cursor.getString(32)!!
    p1[33] = cursor.getString(33)!!
    p1[34] = cursor.getString(34)!!
    p1[35] = cursor.getString(35)!!
    p1[36] = cursor.getString(36)!!
    p1[37] = cursor.getString(37)!!
    p1[38] = cursor.getString(38)!!
    p1[39] = cursor.getString(39)!!
    p1[40] = cursor.getString(40)!!
    p1[41] = cursor.getString(41)!!
    p1[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    p1[43] = cursor.getString(43)!!
    p1[44] = cursor.getString(44)!!
    p1[45] = cursor.getString(45)!!
    p1[46] = cursor.getString(46)!!
    p1[47] = cursor.getString(47)!!
    p1[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    p1[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    p1[50] = cursor.getBoolean(50)!!
    p1[51] = cursor.getString(51)!!
    // The mapper receives all 52 slots as its vararg, so this array's size must stay in step with
    // its arity.
    return mapper(*p1)
  }
}
