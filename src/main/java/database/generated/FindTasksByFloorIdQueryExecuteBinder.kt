package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class FindTasksByFloorIdQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.FindTasksByFloorIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // floorId is encoded through the TaskEntity adapter before being bound as a Long.
    statement.bindLong(0, queries.TaskEntityAdapter.floorIdAdapter.encode(query.floorId))
  }
}
