package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetActivatedByInteractionQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedByInteractionQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, query.gadgetId)
    statement.bindLong(1, query.sendTeamId)
    // Positions 0 to 3 must follow placeholder order. A reordering mixes up the two team ids with
    // no error, since both are Long.
    statement.bindString(2, query.sendTimestamp)
    statement.bindLong(3, query.targetTeamId)
  }
}
