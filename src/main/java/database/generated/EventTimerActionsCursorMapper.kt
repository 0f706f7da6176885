package database.generated

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function8

/**
 * Reads the 8 columns returned by EventTimerActions, decoding the Int columns
 * through the ActionDB adapters, and hands them to [mapper].
 */
internal class EventTimerActionsCursorMapper<T>(
  private val mapper: Function8<kotlin.Long, kotlin.Long, kotlin.Int, kotlin.Boolean, kotlin.Long, kotlin.Int, kotlin.Long, kotlin.String, T>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Arguments are positional and must match the Function8 type order. Columns 2 and 5 are read as
   * Long and decoded to Int, and a NULL anywhere throws NullPointerException.
   */
  override fun invoke(cursor: SqlCursor):
      T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    queries.ActionDBAdapter.triggerAdapter.decode(cursor.getLong(2)!!),
    cursor.getBoolean(3)!!,
    cursor.getLong(4)!!,
    queries.ActionDBAdapter.pointsAdapter.decode(cursor.getLong(5)!!),
    cursor.getLong(6)!!,
    cursor.getString(7)!!
  )
}
