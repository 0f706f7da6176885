package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetGroupQueryExecuteBinder(
  private val query: TaskListQueries.GetGroupQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds groupId as a single Long at index 0, like GetAllTasksOfGroup.
    statement.bindLong(0, query.groupId)
  }
}
