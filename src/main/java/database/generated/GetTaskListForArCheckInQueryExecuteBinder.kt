package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskListForArCheckInQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskListForArCheckInQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds arRemoteId the same way as the playable AR check-in binder.
    statement.bindString(0, query.arRemoteId)
  }
}
