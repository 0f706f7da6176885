/*
 * Immutable row value for a group: id, name, a Long fallbackGroup and an active flag.
 */
package database.generated

public data class GroupDB(
  public val groupId: Long,
  public val groupName: String,
  public val fallbackGroup: Long,
  public val isActive: Boolean,
)
