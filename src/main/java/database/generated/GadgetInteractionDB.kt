/*
 * Immutable row value tying one gadget to a sending team and a target team, each with a timestamp
 * string, plus content.
 */
package database.generated

public data class GadgetInteractionDB(
  public val id: Long,
  public val gadgetId: Long,
  public val sendTeamId: Long,
  public val sendTimestamp: String,
  public val targetTeamId: Long,
  public val targetTimestamp: String,
  public val content: String,
)
