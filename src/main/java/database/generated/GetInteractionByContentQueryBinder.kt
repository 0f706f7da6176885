package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetInteractionByContentQueryBinder(
  private val `query`: GadgetsQueries.GetInteractionByContentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the content string to the single placeholder at position 0.
    statement.bindString(0, query.content)
  }
}
