package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetUnsentActivatedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetUnsentActivatedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the sending team id to the single placeholder at position 0.
    statement.bindLong(0, query.sendTeamId)
  }
}
