package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetReceivedByTeamAndGadgetQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamAndGadgetQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // May be null. bindLong then binds SQL NULL instead of a team id.
    val targetTeamId: Long? = query.targetTeamId
    statement.bindLong(0, targetTeamId)
    // Fills the list placeholders after the team id. For gadgetId [7, 9], 7 goes to position 1 and
    // 9 to position 2. An empty list binds nothing past position 0.
    query.gadgetId.forEachIndexed { index, value ->
      statement.bindLong(index + 1, value.toLong())
    }
  }
}
