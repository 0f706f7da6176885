package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetTaskWithNextTaskIdQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskWithNextTaskIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // nextTask is the query's one parameter, bound as a Long at index 0.
    statement.bindLong(0, query.nextTask)
  }
}
