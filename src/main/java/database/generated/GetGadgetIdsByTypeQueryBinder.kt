package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetGadgetIdsByTypeQueryBinder(
  private val `query`: GadgetsQueries.GetGadgetIdsByTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the type id to the single placeholder at position 0.
    statement.bindLong(0, query.gadgetTypeId)
  }
}
