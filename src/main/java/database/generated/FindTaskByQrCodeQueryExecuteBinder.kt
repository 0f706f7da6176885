package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class FindTaskByQrCodeQueryExecuteBinder(
  private val query: TaskListQueries.FindTaskByQrCodeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // The query has one parameter: taskId, bound at index 0 without an adapter.
    statement.bindLong(0, query.taskId)
  }
}
