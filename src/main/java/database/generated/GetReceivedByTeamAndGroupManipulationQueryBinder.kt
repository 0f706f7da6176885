package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetReceivedByTeamAndGroupManipulationQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamAndGroupManipulationQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The only placeholder is the target team id, at position 0.
    statement.bindLong(0, query.targetTeamId)
  }
}
