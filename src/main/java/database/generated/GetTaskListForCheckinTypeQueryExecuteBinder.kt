package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskListForCheckinTypeQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetTaskListForCheckinTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Encodes checkinType the same way as the playable-list binder does, via TaskEntityAdapter.
    statement.bindLong(0, queries.TaskEntityAdapter.checkinTypeAdapter.encode(query.checkinType))
  }
}
