package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/** Reads the 52 task columns of a check-in type row and passes them to [mapper]. */
internal class CheckinTypeTaskMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Lambda<Any>(1), Function1<SqlCursor, Any> {
  /**
   * Values are positional: the value read from column i becomes argument i of the mapper, so
   * reordering a line or the query's select list shifts every later argument. Any SQL NULL makes
   * its `!!` throw NullPointerException, and the whole row fails.
   */
  public override fun invoke(cursor: SqlCursor): Any {
    // Sized to the 52 columns so the list never regrows.
    val values = ArrayList<Any?>(52)
    values.add(cursor.getLong(0)!!)
    values.add(cursor.getLong(1)!!)
    values.add(cursor.getLong(2)!!)
    values.add(cursor.getString(3)!!)
    values.add(cursor.getString(4)!!)
    values.add(cursor.getString(5)!!)
    // Integer columns with a TaskEntityAdapter entry are decoded into their model type here,
    // before they reach the mapper.
    values.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    values.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    values.add(cursor.getLong(8)!!)
    values.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    values.add(cursor.getString(10)!!)
    values.add(cursor.getString(11)!!)
    values.add(cursor.getDouble(12)!!)
    values.add(cursor.getDouble(13)!!)
    values.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    values.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    values.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    values.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    values.add(cursor.getBoolean(18)!!)
    values.add(cursor.getBoolean(19)!!)
    values.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    values.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    values.add(cursor.getString(22)!!)
    values.add(cursor.getString(23)!!)
    values.add(cursor.getBoolean(24)!!)
    values.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    values.add(cursor.getLong(26)!!)
    values.add(cursor.getLong(27)!!)
    values.add(cursor.getString(28)!!)
    values.add(cursor.getString(29)!!)
    values.add(cursor.getString(30)!!)
    values.add(cursor.getString(31)!!)
    values.add(cursor.getString(32)!!)
    values.add(cursor.getString(33)!!)
    values.add(cursor.getString(34)!!)
    values.add(cursor.getString(35)!!)
    values.add(cursor.getString(36)!!)
    values.add(cursor.getString(37)!!)
    values.add(cursor.getString(38)!!)
    values.add(cursor.getString(39)!!)
    values.add(cursor.getString(40)!!)
    values.add(cursor.getString(41)!!)
    values.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    values.add(cursor.getString(43)!!)
    values.add(cursor.getString(44)!!)
    values.add(cursor.getString(45)!!)
    values.add(cursor.getString(46)!!)
    values.add(cursor.getString(47)!!)
    values.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    values.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    values.add(cursor.getBoolean(50)!!)
    values.add(cursor.getString(51)!!)
    // Spreads the list into the vararg call, so the mapper gets exactly 52 arguments in column
    // order.
    return mapper.invoke(*values.toTypedArray())
  }
}
