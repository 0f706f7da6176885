/*
 * Immutable row value that carries every GadgetInteractionDB column followed by nullable copies of
 * GadgetDB's columns.
 */
package database.generated

public data class GetReceivedByTeamAndGroupManipulation(
  public val id: Long,
  public val gadgetId: Long,
  public val sendTeamId: Long,
  public val sendTimestamp: String,
  public val targetTeamId: Long,
  public val targetTimestamp: String,
  public val content: String,
  public val id_: Long?,
  public val gadgetTypeId: Long?,
  public val name: String?,
  public val description: String?,
  public val icon: String?,
  public val value_: String?,
  public val quantity: Long?,
)
