package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskListForPasswordCheckInQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskListForPasswordCheckInQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds password the same way as the playable-by-password binder, at index 0.
    statement.bindString(0, query.password)
  }
}
