package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds taskId at index 0 without an adapter, like the QR-code lookup.
    statement.bindLong(0, query.taskId)
  }
}
