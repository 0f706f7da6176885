package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the chat token as the statement's first parameter.
private class RemoveChatRoomBind(private val chatToken: String) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Index 0 is the first placeholder, since these bind indices are zero-based.
   */
  public override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, chatToken)
  }
}
