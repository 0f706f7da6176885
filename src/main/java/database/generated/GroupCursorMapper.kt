package database.generated

import app.cash.sqldelight.db.SqlCursor

/**
 * Reads four columns by position; a NULL in any of them throws.
 */
private class GroupCursorMapper(
  private val mapper: (
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ) -> Any,
) : (SqlCursor) -> Any {
  public override fun invoke(cursor: SqlCursor): Any = mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getBoolean(3)!!,
    )
}
