/*
 * Wraps the table TimestampMapperDB, which pairs a text tag with a Long timeStamp, in typed SQL
 * reads and writes. Each read returns a Query that runs only when executed and hands every row to
 * a mapper, with column 0 as the tag and column 1 as the timeStamp. Reads with an argument use
 * small inner Query classes that bind that argument on every run. Every read subscribes its
 * listeners under the table name. Every write runs through the driver and then calls notifyQueries
 * with that same name, so subscribed queries are told to re-run.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class TimestampMapperQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Rows are sorted by ascending timeStamp and LIMIT 1 keeps the first, so the result has at most
   * one row, and none on an empty table; when several rows share the smallest value, the ORDER BY
   * does not fix which one is returned.
   */
  public fun <T : Any> getSmallestTimestamp(mapper: (tag: String, timeStamp: Long) -> T): Query<T> =
      Query(1_548_113_862, arrayOf("TimestampMapperDB"), driver, "TimestampMapper.sq",
      "getSmallestTimestamp", """
  |SELECT * FROM TimestampMapperDB
  |ORDER BY timeStamp
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Uses TimestampMapperDB itself as the mapped result, so callers get whole rows.
   */
  public fun getSmallestTimestamp(): Query<TimestampMapperDB> = getSmallestTimestamp { tag,
      timeStamp ->
    TimestampMapperDB(
      tag,
      timeStamp
    )
  }

  /**
   * COUNT(*) over the rows matching the tag, so the value is 0 for an unknown tag and can exceed 1
   * if the tag was added more than once.
   */
  public fun contains(tag: String): Query<Long> = ContainsQuery(tag) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * LIMIT 1 caps the result at one row even when the tag occurs several times; an unknown tag
   * yields no row.
   */
  public fun <T : Any> getTimestamp(tag: String, mapper: (tag: String, timeStamp: Long) -> T):
      Query<T> = GetTimestampQuery(tag) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getTimestamp(tag: String): Query<TimestampMapperDB> = getTimestamp(tag) { tag_,
      timeStamp ->
    TimestampMapperDB(
      tag_,
      timeStamp
    )
  }

  /**
   * With no ORDER BY, the row order is whatever the database returns.
   */
  public fun <T : Any> getAll(mapper: (tag: String, timeStamp: Long) -> T): Query<T> =
      Query(-1_233_180_046, arrayOf("TimestampMapperDB"), driver, "TimestampMapper.sq", "getAll",
      "SELECT * FROM TimestampMapperDB") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getAll(): Query<TimestampMapperDB> = getAll { tag, timeStamp ->
    TimestampMapperDB(
      tag,
      timeStamp
    )
  }

  /**
   * A timestamp equal to currentTimestamp counts as finished.
   */
  public fun <T : Any> getFinished(currentTimestamp: Long, mapper: (tag: String,
      timeStamp: Long) -> T): Query<T> = GetFinishedQuery(currentTimestamp) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getFinished(currentTimestamp: Long): Query<TimestampMapperDB> =
      getFinished(currentTimestamp) { tag, timeStamp ->
    TimestampMapperDB(
      tag,
      timeStamp
    )
  }

  /**
   * Always yields exactly one row, which holds the count; an empty table gives 0.
   */
  public fun getSize(): Query<Long> = Query(-1_232_795_521, arrayOf("TimestampMapperDB"), driver,
      "TimestampMapper.sq", "getSize", "SELECT COUNT(*) FROM TimestampMapperDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The parameter has the type's own name; the tag is bound at index 0 and the timeStamp at 1, and
   * nothing here checks that the tag is not already present.
   */
  public fun add(TimestampMapperDB: TimestampMapperDB) {
    driver.execute(-1_838_298_728, """
        |INSERT INTO TimestampMapperDB (tag, timeStamp)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(0, TimestampMapperDB.tag)
          bindLong(1, TimestampMapperDB.timeStamp)
        }
    // Emitting the table name re-runs every Query currently listening on TimestampMapperDB.
    notifyQueries(-1_838_298_728) { emit ->
      emit("TimestampMapperDB")
    }
  }

  /**
   * Deletes every row with this tag; an unknown tag deletes nothing but still notifies listeners.
   */
  public fun remove(tag: String) {
    driver.execute(-1_417_862_293, """
        |DELETE FROM TimestampMapperDB
        |WHERE tag = ?
        """.trimMargin(), 1) {
          bindString(0, tag)
        }
    notifyQueries(-1_417_862_293) { emit ->
      emit("TimestampMapperDB")
    }
  }

  public fun clear() {
    driver.execute(-1_445_151_967, """DELETE FROM TimestampMapperDB""", 0)
    notifyQueries(-1_445_151_967) { emit ->
      emit("TimestampMapperDB")
    }
  }

  /**
   * Keeps the tag as a field so that each execute binds it again, which lets the query re-run
   * after a change notification with the same argument.
   */
  private inner class ContainsQuery<out T : Any>(
    public val tag: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TimestampMapperDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TimestampMapperDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_009_407_069, """
    |SELECT COUNT(*) FROM TimestampMapperDB
    |WHERE tag = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, tag)
    }

    override fun toString(): String = "TimestampMapper.sq:contains"
  }

  private inner class GetTimestampQuery<out T : Any>(
    public val tag: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TimestampMapperDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TimestampMapperDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_385_014_300, """
    |SELECT * FROM TimestampMapperDB
    |WHERE tag = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, tag)
    }

    override fun toString(): String = "TimestampMapper.sq:getTimestamp"
  }

  /**
   * Binds currentTimestamp with <=, so for example stored values 100, 200 and 300 with
   * currentTimestamp 200 return the first two rows.
   */
  private inner class GetFinishedQuery<out T : Any>(
    public val currentTimestamp: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TimestampMapperDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TimestampMapperDB", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_018_771_414, """
    |SELECT * FROM TimestampMapperDB
    |WHERE timeStamp <= ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, currentTimestamp)
    }

    override fun toString(): String = "TimestampMapper.sq:getFinished"
  }
}
