/*
 * A row of AutoCheckinDB, which stores nothing but a task id.
 */
package database.generated

public data class AutoCheckinDB(
  public val taskId: Long,
)
