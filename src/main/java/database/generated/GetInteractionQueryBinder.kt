package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetInteractionQueryBinder(
  private val `query`: GadgetsQueries.GetInteractionQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The interaction id goes to the single placeholder at position 0.
    statement.bindLong(0, query.id)
  }
}
