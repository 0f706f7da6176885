package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class CountActivatedByGadgetIdQueryBinder(
  private val `query`: GadgetsQueries.CountActivatedByGadgetIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, query.gadgetId)
    // Binds by zero-based position, so gadgetId must stay first and sendTeamId second to match the
    // statement's placeholders.
    statement.bindLong(1, query.sendTeamId)
  }
}
