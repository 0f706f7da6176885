package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetActivatedUnsentQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedUnsentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Same four values as the interaction lookup, in the same order. Any change to the SQL must
    // keep these indexes in step.
    statement.bindLong(0, query.gadgetId)
    statement.bindLong(1, query.sendTeamId)
    statement.bindString(2, query.sendTimestamp)
    statement.bindLong(3, query.targetTeamId)
  }
}
