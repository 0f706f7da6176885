package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetPlayableTaskListForArCheckinQueryExecuteBinder(
  private val query: TaskListQueries.GetPlayableTaskListForArCheckinQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // arRemoteId is bound as a string at index 0, with no adapter.
    statement.bindString(0, query.arRemoteId)
  }
}
