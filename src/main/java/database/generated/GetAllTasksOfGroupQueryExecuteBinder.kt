package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetAllTasksOfGroupQueryExecuteBinder(
  private val query: TaskListQueries.GetAllTasksOfGroupQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // groupId is the only parameter and is bound without any adapter.
    statement.bindLong(0, query.groupId)
  }
}
