package database.generated

import app.cash.sqldelight.db.SqlCursor

import kotlin.jvm.functions.Function1

/**
 * Turns one cursor row into the caller's mapper result, reading columns 0 to 7 in the same order
 * as the mapper's parameters.
 */
internal class TaskTimerActionsCursorMapper(
  private val mapper: (
    id: Long,
    taskId: Long,
    trigger: Int,
    isEnabled: Boolean,
    delay: Long,
    points: Int,
    targetId: Long,
    solutions: String,
  ) -> Any,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  override operator fun invoke(cursor: SqlCursor): Any {
    // Every column is required, and a SQL NULL makes checkNotNull throw IllegalStateException.
    val target0 = checkNotNull(cursor.getLong(0))
    val target1 = checkNotNull(cursor.getLong(1))
    val column2 = checkNotNull(cursor.getLong(2))
    // trigger is stored as Long and the adapter turns it into the Int the mapper expects. points
    // at column 5 is handled the same way.
    val target2 = queries.ActionDBAdapter.triggerAdapter.decode(column2)
    val target3 = checkNotNull(cursor.getBoolean(3))
    val target4 = checkNotNull(cursor.getLong(4))
    val column5 = checkNotNull(cursor.getLong(5))
    val target5 = queries.ActionDBAdapter.pointsAdapter.decode(column5)
    val target6 = checkNotNull(cursor.getLong(6))
    val target7 = checkNotNull(cursor.getString(7))
    return mapper(
      target0,
      target1,
      target2,
      target3,
      target4,
      target5,
      target6,
      target7
    )
  }
}
