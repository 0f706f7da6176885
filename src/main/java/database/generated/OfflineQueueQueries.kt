/*
 * Keeps a queue of pending requests as rows of the OfflineObjectDB table and exposes reads as
 * SQLDelight Query objects. Writes run SQL through the driver. Each write then calls notifyQueries
 * with "OfflineObjectDB", and every read listens on that same table name, so a live Query re-runs
 * after any insert, delete or clear. Row readers take six columns by position, and each generic
 * mapper overload has a plain overload that builds OfflineObjectDB from them.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * All members share the driver handed to TransacterImpl, so the statements and listener
 * registrations below run on that one connection.
 */
public class OfflineQueueQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Requests leave the queue in the order they were added.
   */
  public fun <T : Any> getFirstRequest(mapper: (
    requestTag: String,
    parameters: String,
    pathOfFileToUpload: String,
    requestName: String,
    url: String,
    lazySending: Boolean,
  ) -> T): Query<T> = Query(1_222_414_035, arrayOf("OfflineObjectDB"), driver,
      "OfflineQueue.sq", "getFirstRequest", """
  |SELECT * FROM OfflineObjectDB
  |ORDER BY rowid
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getBoolean(5)!!
    )
  }

  /**
   * Because of LIMIT 1 the query yields at most one row, the lowest rowid, and none when the table
   * is empty.
   */
  public fun getFirstRequest(): Query<OfflineObjectDB> = getFirstRequest { requestTag, parameters,
      pathOfFileToUpload, requestName, url, lazySending ->
    OfflineObjectDB(
      requestTag,
      parameters,
      pathOfFileToUpload,
      requestName,
      url,
      lazySending
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! cannot fail, and an empty table gives 0.
   */
  public fun queueGetSize(): Query<Long> = Query(-1_969_555_094, arrayOf("OfflineObjectDB"),
      driver, "OfflineQueue.sq", "queueGetSize", "SELECT COUNT(*) FROM OfflineObjectDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Rows whose pathOfFileToUpload is the empty string are left out of the count, so this counts
   * the rows that name a file.
   */
  public fun queueGetFileRequests(): Query<Long> = Query(-1_052_964_312, arrayOf("OfflineObjectDB"),
      driver, "OfflineQueue.sq", "queueGetFileRequests", """
  |SELECT COUNT(*) FROM OfflineObjectDB
  |WHERE pathOfFileToUpload <> ''
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * SELECT * reads columns by index, so indices 0 to 5 must follow the table's column order. A
   * NULL in any column throws NullPointerException at its !!.
   */
  public fun <T : Any> queueGetAll(mapper: (
    requestTag: String,
    parameters: String,
    pathOfFileToUpload: String,
    requestName: String,
    url: String,
    lazySending: Boolean,
  ) -> T): Query<T> = Query(-2_146_405_474, arrayOf("OfflineObjectDB"), driver,
      "OfflineQueue.sq", "queueGetAll", """
  |SELECT * FROM OfflineObjectDB
  |ORDER BY rowid
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getBoolean(5)!!
    )
  }

  public fun queueGetAll(): Query<OfflineObjectDB> = queueGetAll { requestTag, parameters,
      pathOfFileToUpload, requestName, url, lazySending ->
    OfflineObjectDB(
      requestTag,
      parameters,
      pathOfFileToUpload,
      requestName,
      url,
      lazySending
    )
  }

  public fun <T : Any> queueGetAllWithUseCase(requestName: String, mapper: (
    requestTag: String,
    parameters: String,
    pathOfFileToUpload: String,
    requestName: String,
    url: String,
    lazySending: Boolean,
  ) -> T): Query<T> = QueueGetAllWithUseCaseQuery(requestName) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getBoolean(5)!!
    )
  }

  /**
   * requestName_ is the row's own column value, kept apart from the requestName argument that
   * filters the rows.
   */
  public fun queueGetAllWithUseCase(requestName: String): Query<OfflineObjectDB> =
      queueGetAllWithUseCase(requestName) { requestTag, parameters, pathOfFileToUpload,
      requestName_, url, lazySending ->
    OfflineObjectDB(
      requestTag,
      parameters,
      pathOfFileToUpload,
      requestName_,
      url,
      lazySending
    )
  }

  /**
   * parameters is matched with LIKE, so the caller passes the pattern (e.g. "%key%").
   */
  public fun queueContainsUseCaseAndKey(requestName: String, parameters: String): Query<Long> =
      QueueContainsUseCaseAndKeyQuery(requestName, parameters) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns a count rather than a Boolean, so a result above 0 means at least one matching row
   * exists.
   */
  public fun queueContainsUseCase(requestName: String): Query<Long> =
      QueueContainsUseCaseQuery(requestName) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The statement inserts a new row on each call. Calling it twice with the same requestTag queues
   * two rows, and removeFromDataBase then deletes both.
   */
  public fun addToDataBase(
    requestTag: String,
    parameters: String,
    pathOfFileToUpload: String,
    requestName: String,
    url: String,
    lazySending: Boolean,
  ) {
    // The same identifier is passed to notifyQueries below, tying the notification to this
    // statement.
    driver.execute(-1_378_526_310, """
        |INSERT INTO OfflineObjectDB (requestTag, parameters, pathOfFileToUpload, requestName, url, lazySending)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          // Bind indices 0 to 5 follow the placeholder order of the column list above.
          bindString(0, requestTag)
          bindString(1, parameters)
          bindString(2, pathOfFileToUpload)
          bindString(3, requestName)
          bindString(4, url)
          bindBoolean(5, lazySending)
        }
    // The notification runs after the insert, so listening queries re-read a table that already
    // holds the new row.
    notifyQueries(-1_378_526_310) { emit ->
      emit("OfflineObjectDB")
    }
  }

  public fun removeFromDataBase(requestTag: String) {
    driver.execute(-2_123_079_733, """
        |DELETE FROM OfflineObjectDB
        |WHERE requestTag = ?
        """.trimMargin(), 1) {
          bindString(0, requestTag)
        }
    notifyQueries(-2_123_079_733) { emit ->
      emit("OfflineObjectDB")
    }
  }

  public fun clearQueue() {
    // The statement has no placeholders, so it takes a parameter count of 0 and no binder.
    driver.execute(-1_638_062_453, """DELETE FROM OfflineObjectDB""", 0)
    notifyQueries(-1_638_062_453) { emit ->
      emit("OfflineObjectDB")
    }
  }

  /**
   * This query needs its own class because it carries a bound argument. It listens on the whole
   * table, so it re-runs after any write, even one that touches other request names.
   */
  private inner class QueueGetAllWithUseCaseQuery<out T : Any>(
    public val requestName: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OfflineObjectDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OfflineObjectDB", listener = listener)
    }

    /**
     * requestName is bound again on every execution, so each re-run after a notification uses the
     * same filter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_497_131_700, """
    |SELECT * FROM OfflineObjectDB
    |WHERE requestName = ?
    |ORDER BY rowid
    """.trimMargin(), mapper, 1) {
      bindString(0, requestName)
    }

    override fun toString(): String = "OfflineQueue.sq:queueGetAllWithUseCase"
  }

  private inner class QueueContainsUseCaseAndKeyQuery<out T : Any>(
    public val requestName: String,
    public val parameters: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OfflineObjectDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OfflineObjectDB", listener = listener)
    }

    /**
     * Without wildcards in parameters, LIKE acts as equality, and in SQLite's default mode it
     * ignores ASCII case.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_553_207_921, """
    |SELECT COUNT(*) FROM OfflineObjectDB
    |WHERE requestName = ?
    |AND parameters LIKE ?
    """.trimMargin(), mapper, 2) {
      // Index 0 fills the requestName placeholder and index 1 fills the LIKE placeholder,
      // following their order in the SQL.
      bindString(0, requestName)
      bindString(1, parameters)
    }

    override fun toString(): String = "OfflineQueue.sq:queueContainsUseCaseAndKey"
  }

  private inner class QueueContainsUseCaseQuery<out T : Any>(
    public val requestName: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OfflineObjectDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OfflineObjectDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_240_664_334, """
    |SELECT COUNT(*) FROM OfflineObjectDB
    |WHERE requestName = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, requestName)
    }

    override fun toString(): String = "OfflineQueue.sq:queueContainsUseCase"
  }
}
