package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskByNrQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetTaskByNrQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // number is encoded through the TaskEntity numberAdapter rather than bound directly.
    statement.bindLong(0, queries.TaskEntityAdapter.numberAdapter.encode(query.number))
  }
}
