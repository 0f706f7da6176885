/*
 * Holds one task row as an immutable value and collects the converters between its Int properties
 * and the Long values the database stores. Kotlin's data class supplies equals, hashCode, copy and
 * componentN, so two rows with identical field values compare equal. The Adapter is built
 * separately and has one ColumnAdapter for each of the thirteen Int properties.
 */
package database.generated

import app.cash.sqldelight.ColumnAdapter

/**
 * Every property is a read-only val, so an updated task is made with copy(...) rather than by
 * changing fields. Lists such as images, categories or solutions are kept as single String values
 * here.
 */
public data class TaskEntity(
  public val taskId: Long,
  public val questId: Long,
  public val groupId: Long,
  public val title: String,
  public val coinNr: String,
  public val coinWithPersonId: String,
  public val number: Int,
  public val subNumber: Int,
  public val nextTask: Long,
  public val points: Int,
  public val latString: String,
  public val lonString: String,
  public val mapLat: Double,
  public val mapLon: Double,
  public val range: Int,
  public val floorId: Int,
  public val status: Int,
  public val routingType: Int,
  public val isInGame: Boolean,
  public val isHidden: Boolean,
  public val tries: Int,
  public val checkinType: Int,
  public val password: String,
  public val arRemoteId: String,
  public val isCheckinDoneByInteraction: Boolean,
  public val answerTimeLimit: Int,
  public val checkinTimestamp: Long,
  public val checkoutTimestamp: Long,
  public val description: String,
  public val afterAnswer: String,
  public val descriptionImages: String,
  public val afterAnswerImages: String,
  public val descriptionSound: String,
  public val afterAnswerSound: String,
  public val task: String,
  public val afterAnswerWrong: String,
  public val taskImages: String,
  public val afterAnswerWrongImages: String,
  public val taskSound: String,
  public val afterAnswerWrongSound: String,
  public val categories: String,
  public val taskScript: String,
  public val solutionType: Int,
  public val arSolutionId: String,
  public val solutions: String,
  public val solutionsCorrect: String,
  public val userInput: String,
  public val userInputJson: String,
  public val votingType: Int,
  public val maxVotes: Int,
  public val exactVotes: Boolean,
  public val iBeacons: String,
) {
  // In each ColumnAdapter, encode turns the Int into a Long when writing and decode turns the
  // stored Long back into an Int when reading, so a points value of 5 is stored as 5L. What
  // happens with a stored Long outside the Int range depends on the adapter passed in.
  public class Adapter(
    public val numberAdapter: ColumnAdapter<Int, Long>,
    public val subNumberAdapter: ColumnAdapter<Int, Long>,
    public val pointsAdapter: ColumnAdapter<Int, Long>,
    public val rangeAdapter: ColumnAdapter<Int, Long>,
    public val floorIdAdapter: ColumnAdapter<Int, Long>,
    public val statusAdapter: ColumnAdapter<Int, Long>,
    public val routingTypeAdapter: ColumnAdapter<Int, Long>,
    public val triesAdapter: ColumnAdapter<Int, Long>,
    public val checkinTypeAdapter: ColumnAdapter<Int, Long>,
    public val answerTimeLimitAdapter: ColumnAdapter<Int, Long>,
    public val solutionTypeAdapter: ColumnAdapter<Int, Long>,
    public val votingTypeAdapter: ColumnAdapter<Int, Long>,
    public val maxVotesAdapter: ColumnAdapter<Int, Long>,
  )
}
