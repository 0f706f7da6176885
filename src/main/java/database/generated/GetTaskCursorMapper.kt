package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/**
 * Arity 1 in Lambda matches the single SqlCursor parameter of invoke.
 */
@Suppress("ClassName")
internal class `GetTaskCursorMapper`(
  private val mapper: FunctionN<Any>,
  private val `queries`: TaskListQueries
) : Function1<SqlCursor, Any>, Lambda<Any>(1) {
  /**
   * Column indices 0..51 are positional and must match both the query's select list and the
   * argument order of the 52-ary mapper. Every read uses !!, so a NULL in any column throws
   * NullPointerException instead of yielding null. Adapter columns are read as Long and decoded
   * before being passed on.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
    queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
    cursor.getLong(8)!!,
    queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getDouble(12)!!,
    cursor.getDouble(13)!!,
    queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
    queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
    queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
    queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
    cursor.getBoolean(18)!!,
    cursor.getBoolean(19)!!,
    queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
    queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
    cursor.getString(22)!!,
    cursor.getString(23)!!,
    cursor.getBoolean(24)!!,
    queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
    cursor.getLong(26)!!,
    cursor.getLong(27)!!,
    cursor.getString(28)!!,
    cursor.getString(29)!!,
    cursor.getString(30)!!,
    cursor.getString(31)!!,
    cursor.getString(32)!!,
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    cursor.getString(35)!!,
    cursor.getString(36)!!,
    cursor.getString(37)!!,
    cursor.getString(38)!!,
    cursor.getString(39)!!,
    cursor.getString(40)!!,
    cursor.getString(41)!!,
    queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
    cursor.getString(43)!!,
    cursor.getString(44)!!,
    cursor.getString(45)!!,
    cursor.getString(46)!!,
    cursor.getString(47)!!,
    queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
    queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
    cursor.getBoolean(50)!!,
    cursor.getString(51)!!
  )
}
