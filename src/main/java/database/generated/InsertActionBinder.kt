package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class InsertActionBinder(
  private val actionDB: ActionDB,
  private val queries: TaskListQueries
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indices 0 to 7 follow the statement's placeholder order. trigger and points are encoded to
   * Long through adapters before binding.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, actionDB.actionId)
    statement.bindLong(1, actionDB.groupId)
    statement.bindLong(2, queries.ActionDBAdapter.triggerAdapter.encode(actionDB.trigger))
    statement.bindBoolean(3, actionDB.setsGroupActivityTo)
    statement.bindLong(4, actionDB.time)
    statement.bindLong(5, queries.ActionDBAdapter.pointsAdapter.encode(actionDB.points))
    statement.bindLong(6, actionDB.taskId)
    statement.bindString(7, actionDB.solutions)
  }
}
