/*
 * One stored action. trigger and points are Int here but Long in SQL, so the Adapter's two
 * ColumnAdapters convert them both ways.
 */
package database.generated

import app.cash.sqldelight.ColumnAdapter

public data class ActionDB(
  public val actionId: Long,
  public val groupId: Long,
  public val trigger: Int,
  public val setsGroupActivityTo: Boolean,
  public val time: Long,
  public val points: Int,
  public val taskId: Long,
  public val solutions: String,
) {
  public class Adapter(
    public val triggerAdapter: ColumnAdapter<Int, Long>,
    public val pointsAdapter: ColumnAdapter<Int, Long>,
  )
}
