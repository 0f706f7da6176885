/*
 * Keeps the task ids in AutoCheckinDB through three reads and three writes. Every write emits
 * AutoCheckinDB afterwards, so any Query from the reads that has listeners runs again.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class AutoCheckinQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * With no ORDER BY, the SQL does not fix which row LIMIT 1 returns; an empty table gives no row.
   */
  public fun getFirst(): Query<Long> = Query(-1_861_474_420, arrayOf("AutoCheckinDB"), driver,
      "AutoCheckin.sq", "getFirst", """
  |SELECT taskId FROM AutoCheckinDB
  |LIMIT 1
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  public fun getAll(): Query<Long> = Query(1_295_810_398, arrayOf("AutoCheckinDB"), driver,
      "AutoCheckin.sq", "getAll", "SELECT taskId FROM AutoCheckinDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT(*) always returns one row, 0 on an empty table, so the !! holds.
   */
  public fun getSize(): Query<Long> = Query(1_296_195_923, arrayOf("AutoCheckinDB"), driver,
      "AutoCheckin.sq", "getSize", "SELECT COUNT(*) FROM AutoCheckinDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * taskId is UNIQUE, so adding a task id twice throws.
   */
  public fun add(AutoCheckinDB: AutoCheckinDB) {
    driver.execute(-1_549_061_338, """
        |INSERT INTO AutoCheckinDB (taskId)
        |VALUES (?)
        """.trimMargin(), 1) {
          bindLong(0, AutoCheckinDB.taskId)
        }
    notifyQueries(-1_549_061_338) { emit ->
      emit("AutoCheckinDB")
    }
  }

  /**
   * An id that is not in the table deletes nothing, yet listeners are still notified.
   */
  public fun remove(taskId: Long) {
    driver.execute(-1_128_624_903, """
        |DELETE FROM AutoCheckinDB
        |WHERE taskId = ?
        """.trimMargin(), 1) {
          bindLong(0, taskId)
        }
    notifyQueries(-1_128_624_903) { emit ->
      emit("AutoCheckinDB")
    }
  }

  public fun clear() {
    driver.execute(-1_155_914_577, """DELETE FROM AutoCheckinDB""", 0)
    notifyQueries(-1_155_914_577) { emit ->
      emit("AutoCheckinDB")
    }
  }
}
