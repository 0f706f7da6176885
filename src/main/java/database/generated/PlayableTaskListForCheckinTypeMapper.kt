package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Maps the same 52 values in the same order as the AR check-in mapper. The cursor mapper's reads,
 * these casts and the TaskEntity constructor have to change together.
 */
internal object PlayableTaskListForCheckinTypeMapper : FunctionN<TaskEntity> {
  override val arity: Int = 52

  /**
   * A wrong count throws IllegalArgumentException instead of failing part-way through the casts
   * with an index error.
   */
  override fun invoke(vararg args: Any?): TaskEntity = if (args.size != 52) {
    throw IllegalArgumentException("Expected 52 arguments")
  } else {
    // Adapted columns arrive already decoded, so they are cast to Int rather than Long. An
    // undecoded Long at one of those positions would throw ClassCastException.
    invoke(args[0] as kotlin.Long, args[1] as kotlin.Long, args[2] as kotlin.Long, args[3] as String,
        args[4] as String, args[5] as String, args[6] as Int, args[7] as Int, args[8] as kotlin.Long,
        args[9] as Int, args[10] as String, args[11] as String, args[12] as kotlin.Double, args[13] as kotlin.Double,
        args[14] as Int, args[15] as Int, args[16] as Int, args[17] as Int, args[18] as Boolean, args[19] as
        Boolean, args[20] as Int, args[21] as Int, args[22] as String, args[23] as String, args[24] as Boolean,
        args[25] as Int, args[26] as kotlin.Long, args[27] as kotlin.Long, args[28] as String, args[29] as String,
        args[30] as String, args[31] as String, args[32] as String, args[33] as String, args[34] as String,
        args[35] as String, args[36] as String, args[37] as String, args[38] as String, args[39] as String,
        args[40] as String, args[41] as String, args[42] as Int, args[43] as String, args[44] as String,
        args[45] as String, args[46] as String, args[47] as String, args[48] as Int, args[49] as Int, args[50] as
        Boolean, args[51] as String)
  }

  /**
   * The parameter order matches the constructor order. Two neighbours of the same type, for
   * example startedAt and endedAt, can be swapped without a compile error.
   */
  public operator fun invoke(
    id: kotlin.Long,
    taskListId: kotlin.Long,
    chapterId: kotlin.Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: kotlin.Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: kotlin.Double,
    lon: kotlin.Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isLocked: Boolean,
    isOptional: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isHidden: Boolean,
    answerTimeLimit: Int,
    startedAt: kotlin.Long,
    endedAt: kotlin.Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isRequired: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(id, taskListId, chapterId, title, coinNr, coinWithPersonId, number,
      subNumber, sortOrder, points, latString, lonString, lat, lon, range, floorId, status,
      routingType, isLocked, isOptional, tries, checkinType, password, arRemoteId, isHidden,
      answerTimeLimit, startedAt, endedAt, description, afterAnswer, descriptionImages,
      afterAnswerImages, descriptionSound, afterAnswerSound, task, afterAnswerWrong, taskImages,
      afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories, taskScript, solutionType,
      arSolutionId, solutions, solutionsCorrect, userInput, userInputJson, votingType, maxVotes,
      isRequired, iBeacons)
}
