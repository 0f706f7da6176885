package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetFirstPlayedTaskQueryExecuteBinder(
  private val query: TaskListQueries.GetFirstPlayedTaskQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // query.value is the sole parameter, bound as a Long at index 0.
    statement.bindLong(0, query.value)
  }
}
