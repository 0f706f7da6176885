package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

private class AddGadgetBinder(
  private val gadget: GadgetDB,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.apply {
      // Positions 0 to 6 must follow the insert's column order. name, description, icon and value_
      // are all strings, so a swap among them is silently accepted.
      statement.bindLong(0, gadget.id)
      statement.bindLong(1, gadget.gadgetTypeId)
      statement.bindString(2, gadget.name)
      statement.bindString(3, gadget.description)
      statement.bindString(4, gadget.icon)
      statement.bindString(5, gadget.value_)
      statement.bindLong(6, gadget.quantity)
    }
  }
}
