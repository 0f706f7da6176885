package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetReceivedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the target team id to the single placeholder at position 0.
    statement.bindLong(0, query.targetTeamId)
  }
}
