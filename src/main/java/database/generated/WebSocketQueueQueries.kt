/*
 * Persists a queue of socket messages in the table WebSocketDB, with each message held as id,
 * type, message text and priority. Priority is an Int in Kotlin but is stored as a Long: the
 * adapter's priorityAdapter encodes it on insert and decodes it on every read. Both reads sort by
 * priority, highest first, then by rowid. Writes notify listeners under "WebSocketDB" so that live
 * queries refresh.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Supplies priorityAdapter, the only conversion applied between the Int priority and the stored
 * column.
 */
public class WebSocketQueueQueries(
  driver: SqlDriver,
  private val WebSocketDBAdapter: WebSocketDB.Adapter,
) : TransacterImpl(driver) {
  /**
   * The highest priority goes first; equal priorities keep their insertion order.
   */
  public fun <T : Any> getFirstMessage(mapper: (
    id: String,
    type: String,
    message: String,
    priority: Int,
  ) -> T): Query<T> = Query(-1_058_153_547, arrayOf("WebSocketDB"), driver, "WebSocketQueue.sq",
      "getFirstMessage", """
  |SELECT * FROM WebSocketDB
  |ORDER BY priority DESC, rowid
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      WebSocketDBAdapter.priorityAdapter.decode(cursor.getLong(3)!!)
    )
  }

  public fun getFirstMessage(): Query<WebSocketDB> = getFirstMessage { id, type, message,
      priority ->
    WebSocketDB(
      id,
      type,
      message,
      priority
    )
  }

  /**
   * Uses the same ORDER BY as getFirstMessage, so the first element here is the row
   * getFirstMessage returns.
   */
  public fun <T : Any> getAll(mapper: (
    id: String,
    type: String,
    message: String,
    priority: Int,
  ) -> T): Query<T> = Query(1_599_328_743, arrayOf("WebSocketDB"), driver, "WebSocketQueue.sq",
      "getAll", """
  |SELECT * FROM WebSocketDB
  |ORDER BY priority DESC, rowid
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      WebSocketDBAdapter.priorityAdapter.decode(cursor.getLong(3)!!)
    )
  }

  public fun getAll(): Query<WebSocketDB> = getAll { id, type, message, priority ->
    WebSocketDB(
      id,
      type,
      message,
      priority
    )
  }

  public fun getSize(): Query<Long> = Query(1_599_714_268, arrayOf("WebSocketDB"), driver,
      "WebSocketQueue.sq", "getSize", "SELECT COUNT(*) FROM WebSocketDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Binds the four values in column order; only priority passes through the adapter before
   * binding.
   */
  public fun addMessage(
    id: String,
    type: String,
    message: String,
    priority: Int,
  ) {
    driver.execute(-1_447_463_015, """
        |INSERT INTO WebSocketDB (id, type, message, priority)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(0, id)
          bindString(1, type)
          bindString(2, message)
          bindLong(3, WebSocketDBAdapter.priorityAdapter.encode(priority))
        }
    notifyQueries(-1_447_463_015) { emit ->
      emit("WebSocketDB")
    }
  }

  /**
   * Removes rows by id; an id that is not present changes nothing, but listeners are still
   * notified.
   */
  public fun removeMessage(id: String) {
    driver.execute(-1_203_766_546, """
        |DELETE FROM WebSocketDB
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }
    notifyQueries(-1_203_766_546) { emit ->
      emit("WebSocketDB")
    }
  }

  /**
   * Empties the whole queue with one statement, which binds no parameters (count 0), then notifies
   * listeners.
   */
  public fun clearQueue() {
    driver.execute(1_880_325_011, """DELETE FROM WebSocketDB""", 0)
    notifyQueries(1_880_325_011) { emit ->
      emit("WebSocketDB")
    }
  }
}
