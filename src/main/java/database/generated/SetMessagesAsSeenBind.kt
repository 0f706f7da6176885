package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the chat token as the statement's first parameter.
private class SetMessagesAsSeenBind(private val chatToken: String) : Function1<SqlPreparedStatement,
    Unit> {
  public override fun invoke(execute: SqlPreparedStatement) {
    // Index 0 is the first placeholder, since these bind indices are zero-based.
    execute.bindString(0, chatToken)
  }
}
