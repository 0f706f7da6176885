package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class ActivatedBinder(
  private val id: Long,
  private val gadgetId: Long,
  private val sendTeamId: Long,
  private val sendTimestamp: String,
  private val targetTeamId: Long,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Five values at positions 0 to 4. The order must match the statement's columns, and the three
    // ids after id share type Long, so a swap gives no error.
    statement.bindLong(0, id)
    statement.bindLong(1, gadgetId)
    statement.bindLong(2, sendTeamId)
    statement.bindString(3, sendTimestamp)
    statement.bindLong(4, targetTeamId)
  }
}
