package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Builds a TaskEntity from one row's 52 column values, given either as an untyped array or as
 * typed named arguments.
 */
internal object PlayableTaskListForArCheckinMapper : FunctionN<TaskEntity> {
  /**
   * Must equal the number of values per row and the number of parameters of the typed invoke
   * below.
   */
  override val arity: Int = 52

  /**
   * A wrong count fails here, before any cast runs.
   */
  override fun invoke(vararg args: Any?): TaskEntity = if (args.size != 52) {
    throw IllegalArgumentException("Expected 52 arguments")
  } else {
    // Each position has a fixed type. A value of another type throws ClassCastException, and so
    // does null, because no type here is nullable. For example, index 12 must be the Double lat,
    // not the String latString at index 10.
    invoke(args[0] as kotlin.Long, args[1] as kotlin.Long, args[2] as kotlin.Long, args[3] as kotlin.String,
        args[4] as kotlin.String, args[5] as kotlin.String, args[6] as kotlin.Int, args[7] as kotlin.Int,
        args[8] as kotlin.Long, args[9] as kotlin.Int, args[10] as kotlin.String, args[11] as
        kotlin.String, args[12] as kotlin.Double, args[13] as kotlin.Double, args[14] as kotlin.Int,
        args[15] as kotlin.Int, args[16] as kotlin.Int, args[17] as kotlin.Int, args[18] as kotlin.Boolean,
        args[19] as kotlin.Boolean, args[20] as kotlin.Int, args[21] as kotlin.Int, args[22] as
        kotlin.String, args[23] as kotlin.String, args[24] as kotlin.Boolean, args[25] as kotlin.Int, args[26]
        as kotlin.Long, args[27] as kotlin.Long, args[28] as kotlin.String, args[29] as kotlin.String,
        args[30] as kotlin.String, args[31] as kotlin.String, args[32] as kotlin.String, args[33] as
        kotlin.String, args[34] as kotlin.String, args[35] as kotlin.String, args[36] as kotlin.String,
        args[37] as kotlin.String, args[38] as kotlin.String, args[39] as kotlin.String, args[40] as
        kotlin.String, args[41] as kotlin.String, args[42] as kotlin.Int, args[43] as kotlin.String, args[44]
        as kotlin.String, args[45] as kotlin.String, args[46] as kotlin.String, args[47] as kotlin.String,
        args[48] as kotlin.Int, args[49] as kotlin.Int, args[50] as kotlin.Boolean, args[51] as kotlin.String)
  }

  /**
   * Values reach TaskEntity in the order they arrive, so the column order, this parameter list and
   * the TaskEntity constructor must stay aligned. Swapping two parameters of the same type, such
   * as lat and lon, still compiles but fills the wrong fields.
   */
  public operator fun invoke(
    id: kotlin.Long,
    taskListId: kotlin.Long,
    chapterId: kotlin.Long,
    title: kotlin.String,
    coinNr: kotlin.String,
    coinWithPersonId: kotlin.String,
    number: kotlin.Int,
    subNumber: kotlin.Int,
    sortOrder: kotlin.Long,
    points: kotlin.Int,
    latString: kotlin.String,
    lonString: kotlin.String,
    lat: kotlin.Double,
    lon: kotlin.Double,
    range: kotlin.Int,
    floorId: kotlin.Int,
    status: kotlin.Int,
    routingType: kotlin.Int,
    isLocked: kotlin.Boolean,
    isOptional: kotlin.Boolean,
    tries: kotlin.Int,
    checkinType: kotlin.Int,
    password: kotlin.String,
    arRemoteId_: kotlin.String,
    isHidden: kotlin.Boolean,
    answerTimeLimit: kotlin.Int,
    startedAt: kotlin.Long,
    endedAt: kotlin.Long,
    description: kotlin.String,
    afterAnswer: kotlin.String,
    descriptionImages: kotlin.String,
    afterAnswerImages: kotlin.String,
    descriptionSound: kotlin.String,
    afterAnswerSound: kotlin.String,
    task: kotlin.String,
    afterAnswerWrong: kotlin.String,
    taskImages: kotlin.String,
    afterAnswerWrongImages: kotlin.String,
    taskSound: kotlin.String,
    afterAnswerWrongSound: kotlin.String,
    categories: kotlin.String,
    taskScript: kotlin.String,
    solutionType: kotlin.Int,
    arSolutionId: kotlin.String,
    solutions: kotlin.String,
    solutionsCorrect: kotlin.String,
    userInput: kotlin.String,
    userInputJson: kotlin.String,
    votingType: kotlin.Int,
    maxVotes: kotlin.Int,
    isRequired: kotlin.Boolean,
    iBeacons: kotlin.String,
  ): TaskEntity = TaskEntity(
    id,
    taskListId,
    chapterId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    lat,
    lon,
    range,
    floorId,
    status,
    routingType,
    isLocked,
    isOptional,
    tries,
    checkinType,
    password,
    arRemoteId_,
    isHidden,
    answerTimeLimit,
    startedAt,
    endedAt,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    isRequired,
    iBeacons,
  )
}
