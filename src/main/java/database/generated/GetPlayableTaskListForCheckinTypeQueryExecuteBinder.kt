package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetPlayableTaskListForCheckinTypeQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetPlayableTaskListForCheckinTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // checkinType is bound in the encoded form the TaskEntity adapter produces.
    statement.bindLong(0, queries.TaskEntityAdapter.checkinTypeAdapter.encode(query.checkinType))
  }
}
