package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

internal class InsertGroupBinder(
  private val groupDB: GroupDB
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds four fields to positions 0 to 3 unchanged, with no adapters.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, groupDB.groupId)
    statement.bindString(1, groupDB.groupName)
    statement.bindLong(2, groupDB.fallbackGroup)
    statement.bindBoolean(3, groupDB.isActive)
  }
}
