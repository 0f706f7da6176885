package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class AddGadgetInteractionBinder(
  private val interaction: GadgetInteractionDB,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.apply {
      // Seven values at positions 0 to 6, in insert column order. Ids share type Long and
      // timestamps and content share type String, so a mismatch still binds.
      statement.bindLong(0, interaction.id)
      statement.bindLong(1, interaction.gadgetId)
      statement.bindLong(2, interaction.sendTeamId)
      statement.bindString(3, interaction.sendTimestamp)
      statement.bindLong(4, interaction.targetTeamId)
      statement.bindString(5, interaction.targetTimestamp)
      statement.bindString(6, interaction.content)
    }
  }
}
