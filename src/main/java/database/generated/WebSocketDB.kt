/*
 * Holds one message row, and its Adapter maps the Int priority to and from a stored Long column.
 */
package database.generated

import app.cash.sqldelight.ColumnAdapter

data class WebSocketDB(
  val id: String,
  val type: String,
  val message: String,
  val priority: Int
) {

  class Adapter(
    val priorityAdapter: ColumnAdapter<Int, Long>
  )
}
