package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetByContentQueryBinder(
  private val `query`: GadgetsQueries.GetByContentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Matches on the whole content string, bound at position 0.
    statement.bindString(0, query.content)
  }
}
