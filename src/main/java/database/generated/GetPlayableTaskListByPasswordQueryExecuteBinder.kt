package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetPlayableTaskListByPasswordQueryExecuteBinder(
  private val query: TaskListQueries.GetPlayableTaskListByPasswordQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // password is the sole parameter, bound as a string at index 0.
    statement.bindString(0, query.password)
  }
}
