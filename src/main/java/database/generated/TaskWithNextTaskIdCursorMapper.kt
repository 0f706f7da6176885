package database.generated

import app.cash.sqldelight.db.SqlCursor

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN

/**
 * Maps one 52-column row through the FunctionN mapper, which must accept 52 arguments in this
 * column order, as TaskWithNextTaskIdMapper does.
 */
internal class TaskWithNextTaskIdCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  override operator fun invoke(cursor: SqlCursor): Any {
    // Every slot from 0 to 51 is filled below before the array is spread. A slot left null would
    // fail the `!!` in the receiving mapper.
    val target = arrayOfNulls<Any>(52)
    // A SQL NULL in any column throws IllegalStateException here, before the mapper is called.
    target[0] = checkNotNull(cursor.getLong(0))
    target[1] = checkNotNull(cursor.getLong(1))
    target[2] = checkNotNull(cursor.getLong(2))
    target[3] = checkNotNull(cursor.getString(3))
    target[4] = checkNotNull(cursor.getString(4))
    target[5] = checkNotNull(cursor.getString(5))
    // Integer columns come back as Long and go through the TaskEntity adapters. The mapper casts
    // index 6 with `as Int`, so the adapter must produce an Int.
    val column6 = checkNotNull(cursor.getLong(6))
    target[6] = queries.TaskEntityAdapter.numberAdapter.decode(column6)
    val column7 = checkNotNull(cursor.getLong(7))
    target[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(column7)
    target[8] = checkNotNull(cursor.getLong(8))
    val column9 = checkNotNull(cursor.getLong(9))
    target[9] = queries.TaskEntityAdapter.pointsAdapter.decode(column9)
    target[10] = checkNotNull(cursor.getString(10))
    target[11] = checkNotNull(cursor.getString(11))
    // checkNotNull makes a missing coordinate throw instead of reaching the mapper.
    target[12] = checkNotNull(cursor.getDouble(12))
    target[13] = checkNotNull(cursor.getDouble(13))
    val column14 = checkNotNull(cursor.getLong(14))
    target[14] = queries.TaskEntityAdapter.rangeAdapter.decode(column14)
    val column15 = checkNotNull(cursor.getLong(15))
    target[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(column15)
    val column16 = checkNotNull(cursor.getLong(16))
    target[16] = queries.TaskEntityAdapter.statusAdapter.decode(column16)
    val column17 = checkNotNull(cursor.getLong(17))
    target[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(column17)
    // Boolean columns are read directly from the cursor, with no adapter.
    target[18] = checkNotNull(cursor.getBoolean(18))
    target[19] = checkNotNull(cursor.getBoolean(19))
    val column20 = checkNotNull(cursor.getLong(20))
    target[20] = queries.TaskEntityAdapter.triesAdapter.decode(column20)
    val column21 = checkNotNull(cursor.getLong(21))
    target[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(column21)
    target[22] = checkNotNull(cursor.getString(22))
    target[23] = checkNotNull(cursor.getString(23))
    target[24] = checkNotNull(cursor.getBoolean(24))
    val column25 = checkNotNull(cursor.getLong(25))
    target[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(column25)
    target[26] = checkNotNull(cursor.getLong(26))
    target[27] = checkNotNull(cursor.getLong(27))
    target[28] = checkNotNull(cursor.getString(28))
    target[29] = checkNotNull(cursor.getString(29))
    target[30] = checkNotNull(cursor.getString(30))
    target[31] = checkNotNull(cursor.getString(31))
    target[32] = checkNotNull(cursor.getString(32))
    target[33] = checkNotNull(cursor.getString(33))
    target[34] = checkNotNull(cursor.getString(34))
    target[35] = checkNotNull(cursor.getString(35))
    target[36] = checkNotNull(cursor.getString(36))
    target[37] = checkNotNull(cursor.getString(37))
    target[38] = checkNotNull(cursor.getString(38))
    target[39] = checkNotNull(cursor.getString(39))
    target[40] = checkNotNull(cursor.getString(40))
    target[41] = checkNotNull(cursor.getString(41))
    val column42 = checkNotNull(cursor.getLong(42))
    target[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(column42)
    target[43] = checkNotNull(cursor.getString(43))
    target[44] = checkNotNull(cursor.getString(44))
    target[45] = checkNotNull(cursor.getString(45))
    target[46] = checkNotNull(cursor.getString(46))
    target[47] = checkNotNull(cursor.getString(47))
    val column48 = checkNotNull(cursor.getLong(48))
    target[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(column48)
    val column49 = checkNotNull(cursor.getLong(49))
    target[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(column49)
    target[50] = checkNotNull(cursor.getBoolean(50))
    target[51] = checkNotNull(cursor.getString(51))
    // The array is spread as varargs, so its length of 52 is what the mapper's size check sees.
    return mapper(*target)
  }
}
