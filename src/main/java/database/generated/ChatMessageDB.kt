/*
 * One stored chat message of a team, with its tokens, checksum, time and two seen flags.
 */
package database.generated

public data class ChatMessageDB(
  public val chatToken: String,
  public val checksum: String,
  public val timestamp: Long,
  public val message: String,
  public val messageToken: String,
  public val teamId: Long,
  public val seen: Boolean,
  public val seenAsOpCall: Boolean,
)
