/*
 * Immutable row value describing a stored request: tag, parameters, upload file path, name, url
 * and lazySending flag.
 */
package database.generated

public data class OfflineObjectDB(
  public val requestTag: String,
  public val parameters: String,
  public val pathOfFileToUpload: String,
  public val requestName: String,
  public val url: String,
  public val lazySending: Boolean,
)
