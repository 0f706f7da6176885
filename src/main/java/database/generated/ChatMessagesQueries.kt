/*
 * Wraps the chat message table of an SQLDelight database in typed Kotlin calls. Read methods
 * return Query objects that run their SQL on the shared driver only when executed. Write methods
 * run a statement at once and then notify every listener registered on the ChatMessageDB table.
 * Each row read passes through one cursor lambda that takes columns 0 to 7 in table order, turns
 * the two flag columns from 0/1 longs into booleans and hands them to a caller mapper, whose
 * default builds a ChatMessageDB. Rows with timestamp 0 form their own set: the unsent queries and
 * removeChatMessage select them, while the per-room history and last-message queries leave them
 * out.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Keeps no fields of its own; every method reads and writes through the driver passed to
 * TransacterImpl, which also supplies notifyQueries and the transaction methods.
 */
class ChatMessagesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Finds at most one row equal to all four arguments (LIMIT 1), so the result is either empty or
   * a single mapped row. The cursor lambda reads columns by position, so it relies on SELECT *
   * returning chatToken, checksum, timestamp, message, messageToken, teamId, seen, seenAsOpCall in
   * that order, and each !! throws if that column is NULL.
   */
  public fun <T : Any> hasMessage(
    chatToken: String,
    timestamp: Long,
    message: String,
    teamId: Long,
    mapper: (
      chatToken: String,
      checksum: String,
      timestamp: Long,
      message: String,
      messageToken: String,
      teamId: Long,
      seen: Boolean,
      seenAsOpCall: Boolean,
    ) -> T,
  ): Query<T> = HasMessageQuery(chatToken, timestamp, message, teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Same lookup with the default mapper, which copies the eight values straight into a
   * ChatMessageDB; the trailing underscores keep the lambda's names from shadowing this method's
   * parameters.
   */
  public fun hasMessage(
    chatToken: String,
    timestamp: Long,
    message: String,
    teamId: Long,
  ): Query<ChatMessageDB> = hasMessage(chatToken, timestamp, message, teamId) { chatToken_, checksum,
      timestamp_, message_, messageToken, teamId_, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp_,
      message_,
      messageToken,
      teamId_,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Looks for a placeholder row: timestamp 0 and the literal checksum 'sendingMsg' in the given
   * room, with the given text and teamId, at most one. Matching is exact string equality, so a
   * message that differs only in case or whitespace is not found.
   */
  public fun <T : Any> didSendMessage(
    chatToken: String,
    message: String,
    teamId: Long,
    mapper: (
      chatToken: String,
      checksum: String,
      timestamp: Long,
      message: String,
      messageToken: String,
      teamId: Long,
      seen: Boolean,
      seenAsOpCall: Boolean,
    ) -> T,
  ): Query<T> = DidSendMessageQuery(chatToken, message, teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Default mapper version; removeChatMessage deletes rows that match the same five conditions, so
   * a row this finds is the one that call removes.
   */
  public fun didSendMessage(
    chatToken: String,
    message: String,
    teamId: Long,
  ): Query<ChatMessageDB> = didSendMessage(chatToken, message, teamId) { chatToken_, checksum,
      timestamp, message_, messageToken, teamId_, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message_,
      messageToken,
      teamId_,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Returns a room's rows by ascending timestamp and skips timestamp 0, so rows with no timestamp
   * never appear in the history. Rows with equal timestamps come back in an order that SQLite does
   * not fix.
   */
  public fun <T : Any> getMessagesOfChatRoom(chatToken: String, mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = GetMessagesOfChatRoomQuery(chatToken) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Default mapper version; an unknown chatToken yields an empty list rather than an error.
   */
  public fun getMessagesOfChatRoom(chatToken: String): Query<ChatMessageDB> =
      getMessagesOfChatRoom(chatToken) { chatToken_, checksum, timestamp, message, messageToken,
      teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Takes the row with the highest nonzero timestamp via ORDER BY timestamp DESC LIMIT 1. For
   * example, timestamps 0, 5 and 9 give the row at 9, and a room holding only timestamp 0 rows
   * gives no result.
   */
  public fun <T : Any> getLastMessageOfChatRoom(chatToken: String, mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = GetLastMessageOfChatRoomQuery(chatToken) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  public fun getLastMessageOfChatRoom(chatToken: String): Query<ChatMessageDB> =
      getLastMessageOfChatRoom(chatToken) { chatToken_, checksum, timestamp, message, messageToken,
      teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Spans every room, so it is a plain Query with fixed SQL and no bound parameters; no inner
   * class is needed to keep arguments. There is no ORDER BY, so rows arrive in no set order.
   */
  public fun <T : Any> getAllUnsentMessage(mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = Query(1_053_942_267, arrayOf("ChatMessageDB"), driver, "ChatMessages.sq",
      "getAllUnsentMessage", """
  |SELECT * FROM ChatMessageDB
  |WHERE timestamp = 0
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Default mapper version of the cross-room timestamp 0 lookup.
   */
  public fun getAllUnsentMessage(): Query<ChatMessageDB> = getAllUnsentMessage { chatToken,
      checksum, timestamp, message, messageToken, teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Same timestamp 0 filter as getAllUnsentMessage, narrowed to one chatToken; it has no ORDER BY,
   * so the row order is not fixed.
   */
  public fun <T : Any> getUnsentMessagesOfChatRoom(chatToken: String, mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = GetUnsentMessagesOfChatRoomQuery(chatToken) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  public fun getUnsentMessagesOfChatRoom(chatToken: String): Query<ChatMessageDB> =
      getUnsentMessagesOfChatRoom(chatToken) { chatToken_, checksum, timestamp, message, messageToken,
      teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Lists the room's rows whose seenAsOpCall is 0 and teamId is 0, oldest first. Unlike the
   * history query it keeps timestamp 0 rows, so those sort ahead of any rows with a positive
   * timestamp.
   */
  public fun <T : Any> getUnreadOpCallMessages(chatToken: String, mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = GetUnreadOpCallMessagesQuery(chatToken) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Default mapper version; setOpCallAsRead and setAllOpCallsAsRead set the flag that takes rows
   * out of this result.
   */
  public fun getUnreadOpCallMessages(chatToken: String): Query<ChatMessageDB> =
      getUnreadOpCallMessages(chatToken) { chatToken_, checksum, timestamp, message, messageToken,
      teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Same filter and order as getUnreadOpCallMessages but with LIMIT 1, so it yields the earliest
   * such row or nothing.
   */
  public fun <T : Any> getFirstUnreadOpCallMessage(chatToken: String, mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = GetFirstUnreadOpCallMessageQuery(chatToken) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  public fun getFirstUnreadOpCallMessage(chatToken: String): Query<ChatMessageDB> =
      getFirstUnreadOpCallMessage(chatToken) { chatToken_, checksum, timestamp, message, messageToken,
      teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken_,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Counts a room's rows with seen = 0. COUNT(*) without GROUP BY returns exactly one row, so the
   * !! always has a value to read and an empty room gives 0.
   */
  public fun getUnseenMessagesCount(chatToken: String): Query<Long> = GetUnseenMessagesCountQuery(chatToken) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts unseen rows in every room except the one passed in (chatToken <> ?). For example, room
   * A with 2 unseen and room B with 3 give 3 when called with A.
   */
  public fun getAllUnseenTeamMessagesCount(chatToken: String): Query<Long> = GetAllUnseenTeamMessagesCountQuery(chatToken) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Unseen count over the whole table with no parameter; setMessagesAsSeen and setMessageAsSeen
   * can lower it, and addMessage can raise it.
   */
  public fun getAllUnseenMessagesCount(): Query<Long> = Query(-1_441_172_460, arrayOf("ChatMessageDB"), driver, "ChatMessages.sq",
      "getAllUnseenMessagesCount",
      """
  |SELECT COUNT(*) FROM ChatMessageDB
  |WHERE seen = 0
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Dumps the whole table grouped by room, then by timestamp within each room; any timestamp 0
   * rows lead their room's group.
   */
  public fun <T : Any> getAll(mapper: (
    chatToken: String,
    checksum: String,
    timestamp: Long,
    message: String,
    messageToken: String,
    teamId: Long,
    seen: Boolean,
    seenAsOpCall: Boolean,
  ) -> T): Query<T> = Query(-1_427_497_253, arrayOf("ChatMessageDB"), driver, "ChatMessages.sq",
      "getAll", """
  |SELECT * FROM ChatMessageDB
  |ORDER BY chatToken, timestamp
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  public fun getAll(): Query<ChatMessageDB> = getAll { chatToken, checksum, timestamp, message,
      messageToken, teamId, seen, seenAsOpCall ->
    ChatMessageDB(
      chatToken,
      checksum,
      timestamp,
      message,
      messageToken,
      teamId,
      seen,
      seenAsOpCall
    )
  }

  /**
   * Total row count, read from column 0 of the single row that COUNT(*) returns.
   */
  public fun getSize(): Query<Long> = Query(-1_302_207_993, arrayOf("ChatMessageDB"),
      driver, "ChatMessages.sq", "getSize", "SELECT COUNT(*) FROM ChatMessageDB") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The parameter shares the type's name, so inside the body ChatMessageDB refers to the instance.
   * If the new row breaks a unique or primary key constraint, SQLite's OR REPLACE deletes the old
   * row and inserts this one instead of failing.
   */
  public fun addMessage(ChatMessageDB: ChatMessageDB) {
    // The 8 is the placeholder count and must match the bind calls. VALUES without a column list
    // relies on the table's column order matching the bind order below.
    driver.execute(2_082_116_758,
      """
  |INSERT OR REPLACE INTO ChatMessageDB
  |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 8) {
          bindString(0, ChatMessageDB.chatToken)
          bindString(1, ChatMessageDB.checksum)
          bindLong(2, ChatMessageDB.timestamp)
      bindString(3, ChatMessageDB.message)
      bindString(4, ChatMessageDB.messageToken)
      bindLong(5, ChatMessageDB.teamId)
      // Booleans are stored as 1 or 0, the form that the readers compare against 1L.
      bindLong(6, if (ChatMessageDB.seen) 1L else 0L)
      bindLong(7, if (ChatMessageDB.seenAsOpCall) 1L else 0L)
    }
    // Tells listeners on ChatMessageDB that the table changed, so live queries re-execute; without
    // it, observers of this table keep stale results.
    notifyQueries(2_082_116_758) { emit ->
      emit("ChatMessageDB")
    }
  }

  /**
   * Sets the op-call flag on every row with this checksum; an unknown checksum changes nothing and
   * raises no error.
   */
  public fun setOpCallAsRead(checksum: String) {
    driver.execute(800_027_833,
      """
  |UPDATE ChatMessageDB
  |SET seenAsOpCall = 1
  |WHERE checksum = ?
  """.trimMargin(), 1, SetOpCallAsReadBind(checksum))
    // Passes a shared emitter object instead of a lambda; it emits the same table name.
    notifyQueries(800_027_833, SetOpCallAsReadEmit)
  }

  /**
   * Clears unread op-call state across all rooms at once. It touches only teamId 0 rows whose flag
   * is still 0, the same set that getUnreadOpCallMessages reads for one room.
   */
  public fun setAllOpCallsAsRead() {
    // The statement has 0 parameters, so no binder is passed.
    driver.execute(-734_695_315, """
  |UPDATE ChatMessageDB
  |SET seenAsOpCall = 1
  |WHERE teamId = 0 AND seenAsOpCall = 0
  """.trimMargin(), 0)
    notifyQueries(-734_695_315, SetAllOpCallsAsReadEmit)
  }

  /**
   * Marks every row of one room as seen, which brings that room's getUnseenMessagesCount to 0.
   */
  public fun setMessagesAsSeen(chatToken: String) {
    driver.execute(43_304_139,
      """
  |UPDATE ChatMessageDB
  |SET seen = 1
  |WHERE chatToken = ?
  """.trimMargin(), 1, SetMessagesAsSeenBind(chatToken))
    notifyQueries(43_304_139, SetMessagesAsSeenEmit)
  }

  /**
   * Marks the rows with this checksum as seen; if several rows share the checksum, all of them are
   * updated.
   */
  public fun setMessageAsSeen(checksum: String) {
    driver.execute(1_663_220_706,
      """
  |UPDATE ChatMessageDB
  |SET seen = 1
  |WHERE checksum = ?
  """.trimMargin(), 1, SetMessageAsSeenBind(checksum))
    notifyQueries(1_663_220_706, SetMessageAsSeenEmit)
  }

  /**
   * Deletes the placeholder rows that didSendMessage looks for: same room, text and teamId,
   * timestamp 0 and checksum 'sendingMsg'. Rows that already have a timestamp are never touched,
   * and every match goes because there is no LIMIT.
   */
  public fun removeChatMessage(
    chatToken: String,
    message: String,
    teamId: Long,
  ) {
    driver.execute(1_784_933_371, """
  |DELETE FROM ChatMessageDB
  |WHERE chatToken = ?
  |AND message = ?
  |AND teamId = ?
  |AND timestamp = 0
  |AND checksum = 'sendingMsg'
  """.trimMargin(), 3) {
          // Indices follow the order of the three ? placeholders: chatToken, message, teamId.
          bindString(0, chatToken)
          bindString(1, message)
          bindLong(2, teamId)
    }
    // Notification runs even when no row was deleted.
    notifyQueries(1_784_933_371) { emit ->
      emit("ChatMessageDB")
    }
  }

  /**
   * Deletes every row of one room, seen or not, including its timestamp 0 rows.
   */
  public fun removeChatRoom(chatToken: String) {
    driver.execute(314_653_031, """
  |DELETE FROM ChatMessageDB
  |WHERE chatToken = ?
  """.trimMargin(), 1, RemoveChatRoomBind(chatToken))
    notifyQueries(314_653_031, RemoveChatRoomEmit)
  }

  /**
   * Empties the table with no filter; once listeners re-run, every list query on it returns empty
   * and every count returns 0.
   */
  public fun clearChatMessages() {
    driver.execute(84_936_001, """
  |DELETE
  |FROM ChatMessageDB
  """.trimMargin(), 0)
    notifyQueries(84_936_001) { emit ->
      emit("ChatMessageDB")
    }
  }

  /**
   * Keeps the four arguments as fields so each execute binds the same values again; a re-run
   * triggered by a listener therefore repeats the original lookup.
   */
  private inner class HasMessageQuery<out T : Any>(
    public val chatToken: String,
    public val timestamp: Long,
    public val message: String,
    public val teamId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name that every write emits, so any change to the table wakes this
     * query, not only changes to matching rows.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    /**
     * The statement text goes with its identifier on every call, and the four binds below fill the
     * ? marks in order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_088_697_731, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND timestamp = ?
    |AND message = ?
    |AND teamId = ?
    |LIMIT 1
    """.trimMargin(), mapper, 4) {
      bindString(0, chatToken)
      bindLong(1, timestamp)
      bindString(2, message)
      bindLong(3, teamId)
    }

    /**
     * Labels the query by source file and query name, as seen in logs and debugging output.
     */
    override fun toString(): String = "ChatMessages.sq:hasMessage"
  }

  /**
   * Holds the three bound arguments; the timestamp and checksum conditions are fixed in the SQL
   * instead.
   */
  private inner class DidSendMessageQuery<out T : Any>(
    public val chatToken: String,
    public val message: String,
    public val teamId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    /**
     * Only 3 parameters, because timestamp 0 and 'sendingMsg' are literals in the statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_199_312_432, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND message = ?
    |AND teamId = ?
    |AND timestamp = 0
    |AND checksum = 'sendingMsg'
    |LIMIT 1
    """.trimMargin(), mapper, 3) {
      bindString(0, chatToken)
      bindString(1, message)
      bindLong(2, teamId)
    }

    override fun toString(): String = "ChatMessages.sq:didSendMessage"
  }

  /**
   * Listens on the whole table, so a write in another room also re-runs this room's list.
   */
  private inner class GetMessagesOfChatRoomQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    /**
     * The <> 0 leaves out the rows that getUnsentMessagesOfChatRoom returns, so between them the
     * two queries cover a room's rows with a non-NULL timestamp.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-983_141_060, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND timestamp <> 0
    |ORDER BY timestamp
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getMessagesOfChatRoom"
  }

  /**
   * Binds only the room; the DESC order and LIMIT 1 live in the SQL.
   */
  private inner class GetLastMessageOfChatRoomQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-794_395_275, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND timestamp <> 0
    |ORDER BY timestamp DESC
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getLastMessageOfChatRoom"
  }

  private inner class GetUnsentMessagesOfChatRoomQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_061_644_877, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND timestamp = 0
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getUnsentMessagesOfChatRoom"
  }

  private inner class GetUnreadOpCallMessagesQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    /**
     * teamId = 0 and seenAsOpCall = 0 are literals, so only the room is bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(991_564_256, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND seenAsOpCall = 0
    |AND teamId = 0
    |ORDER BY timestamp
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getUnreadOpCallMessages"
  }

  private inner class GetFirstUnreadOpCallMessageQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(726_431_215, """
    |SELECT * FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND seenAsOpCall = 0
    |AND teamId = 0
    |ORDER BY timestamp
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getFirstUnreadOpCallMessage"
  }

  /**
   * The type parameter T exists only to fit Query; getUnseenMessagesCount always passes a mapper
   * that reads a Long.
   */
  private inner class GetUnseenMessagesCountQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-713_484_247, """
    |SELECT COUNT(*) FROM ChatMessageDB
    |WHERE chatToken = ?
    |AND seen = 0
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getUnseenMessagesCount"
  }

  private inner class GetAllUnseenTeamMessagesCountQuery<out T : Any>(
    public val chatToken: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMessageDB", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMessageDB", listener = listener)
    }

    /**
     * The bound chatToken is excluded, not matched. Passing a token that has no rows counts every
     * unseen row, the same as getAllUnseenMessagesCount.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_021_444_151, """
    |SELECT COUNT(*) FROM ChatMessageDB
    |WHERE seen = 0
    |AND chatToken <> ?
    """.trimMargin(), mapper, 1) {
      bindString(0, chatToken)
    }

    override fun toString(): String = "ChatMessages.sq:getAllUnseenTeamMessagesCount"
  }
}

// Binds the message checksum as the statement's first parameter.
private class SetOpCallAsReadBind(private val checksum: String) : Function1<SqlPreparedStatement,
    Unit> {
  /**
   * Index 0 fills the only ? in setOpCallAsRead's WHERE clause.
   */
  public override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, checksum)
  }
}

// Reports the table touched by the statement so its listeners get notified.
private object SetOpCallAsReadEmit : Function1<Function1<String, Unit>, Unit> {
  /**
   * Emitting this table name lets notifyQueries reach the listeners that the inner Query classes
   * add under the same name.
   */
  public override fun invoke(emit: Function1<String, Unit>) {
    emit("ChatMessageDB")
  }
}

// Binds the chat token as the statement's first parameter.
private class SetMessagesAsSeenBind(private val chatToken: String) : Function1<SqlPreparedStatement,
    Unit> {
  /**
   * Fills the chatToken placeholder of setMessagesAsSeen.
   */
  public override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, chatToken)
  }
}

// Reports the table touched by the statement so its listeners get notified.
private object SetMessagesAsSeenEmit : Function1<Function1<String, Unit>, Unit> {
  public override fun invoke(emit: Function1<String, Unit>) {
    emit("ChatMessageDB")
  }
}

// Binds the message checksum as the statement's first parameter.
private class SetMessageAsSeenBind(private val checksum: String) : Function1<SqlPreparedStatement,
    Unit> {
  /**
   * Fills the checksum placeholder of setMessageAsSeen.
   */
  public override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, checksum)
  }
}

// Reports the table touched by the statement so its listeners get notified.
private object SetMessageAsSeenEmit : Function1<Function1<String, Unit>, Unit> {
  public override fun invoke(emit: Function1<String, Unit>) {
    emit("ChatMessageDB")
  }
}

// Reports the table touched by the statement so its listeners get notified.
private object SetAllOpCallsAsReadEmit : Function1<Function1<String, Unit>, Unit> {
  /**
   * Used by setAllOpCallsAsRead even though that statement binds nothing.
   */
  public override fun invoke(emit: Function1<String, Unit>) {
    emit("ChatMessageDB")
  }
}

// Binds the chat token as the statement's first parameter.
private class RemoveChatRoomBind(private val chatToken: String) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Fills the chatToken placeholder in removeChatRoom's DELETE.
   */
  public override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, chatToken)
  }
}

// Reports the table touched by the statement so its listeners get notified.
private object RemoveChatRoomEmit : Function1<Function1<String, Unit>, Unit> {
  /**
   * Emits the same table name as the other emitters, so deleting one room re-runs the queries of
   * every room.
   */
  public override fun invoke(emit: Function1<String, Unit>) {
    emit("ChatMessageDB")
  }
}
