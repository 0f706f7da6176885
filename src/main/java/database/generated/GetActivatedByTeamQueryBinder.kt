package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetActivatedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The only placeholder is the sending team id, at position 0.
    statement.bindLong(0, query.sendTeamId)
  }
}
