package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetGadgetQueryBinder(
  private val `query`: GadgetsQueries.GetGadgetQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The gadget id goes to the single placeholder at position 0.
    statement.bindLong(0, query.id)
  }
}
