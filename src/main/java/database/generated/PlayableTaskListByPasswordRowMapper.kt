package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

// Reads the 52 task columns of a row, decoding adapted columns, and passes them to the mapper.
internal class PlayableTaskListByPasswordRowMapper(
  private val `mapper`: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  /**
   * Column indexes 0 to 51 follow the query's select order. Reordering either side moves every
   * later value into the wrong parameter.
   */
  public override operator fun invoke(cursor: SqlCursor): Any {
    val mapped = mutableListOf<Any?>()
    // Every column is read with !!, so a NULL in any of the 52 columns throws here instead of
    // reaching the mapper.
    mapped.add(cursor.getLong(0)!!)
    mapped.add(cursor.getLong(1)!!)
    mapped.add(cursor.getLong(2)!!)
    mapped.add(cursor.getString(3)!!)
    mapped.add(cursor.getString(4)!!)
    mapped.add(cursor.getString(5)!!)
    // Adapted columns are stored as Long and decoded through TaskEntityAdapter before being added.
    // The remaining columns are added exactly as read.
    mapped.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    mapped.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    mapped.add(cursor.getLong(8)!!)
    mapped.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    mapped.add(cursor.getString(10)!!)
    mapped.add(cursor.getString(11)!!)
    mapped.add(cursor.getDouble(12)!!)
    mapped.add(cursor.getDouble(13)!!)
    mapped.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    mapped.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    mapped.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    mapped.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    mapped.add(cursor.getBoolean(18)!!)
    mapped.add(cursor.getBoolean(19)!!)
    mapped.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    mapped.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    mapped.add(cursor.getString(22)!!)
    mapped.add(cursor.getString(23)!!)
    mapped.add(cursor.getBoolean(24)!!)
    mapped.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    mapped.add(cursor.getLong(26)!!)
    mapped.add(cursor.getLong(27)!!)
    mapped.add(cursor.getString(28)!!)
    mapped.add(cursor.getString(29)!!)
    mapped.add(cursor.getString(30)!!)
    mapped.add(cursor.getString(31)!!)
    mapped.add(cursor.getString(32)!!)
    mapped.add(cursor.getString(33)!!)
    mapped.add(cursor.getString(34)!!)
    mapped.add(cursor.getString(35)!!)
    mapped.add(cursor.getString(36)!!)
    mapped.add(cursor.getString(37)!!)
    mapped.add(cursor.getString(38)!!)
    mapped.add(cursor.getString(39)!!)
    mapped.add(cursor.getString(40)!!)
    mapped.add(cursor.getString(41)!!)
    mapped.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    mapped.add(cursor.getString(43)!!)
    mapped.add(cursor.getString(44)!!)
    mapped.add(cursor.getString(45)!!)
    mapped.add(cursor.getString(46)!!)
    mapped.add(cursor.getString(47)!!)
    mapped.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    mapped.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    mapped.add(cursor.getBoolean(50)!!)
    mapped.add(cursor.getString(51)!!)
    // The list is spread positionally, so its size and order must match the mapper's 52
    // parameters.
    return mapper(*mapped.toTypedArray())
  }
}
