package database.generated

import kotlin.jvm.functions.FunctionN

// Default mapper turning the 52 column values into a TaskEntity.
internal object PlayableTaskEntityBuilder : FunctionN<TaskEntity> {
  /**
   * Must equal the number of positional values each untyped call supplies, which is checked below.
   */
  override val arity: Int = 52

  /**
   * Arguments are forwarded to TaskEntity in the same order. This parameter list, the constructor
   * and the column order must stay aligned, or same-typed values would silently swap fields.
   */
  public fun invoke(
    id: Long,
    taskListId: Long,
    serverId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    latitude: Double,
    longitude: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isActive: Boolean,
    isHidden: Boolean,
    tries: Int,
    checkinType: Int,
    password_: String,
    arRemoteId: String,
    isRequired: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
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
    isPublic: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    taskListId,
    serverId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    latitude,
    longitude,
    range,
    floorId,
    status,
    routingType,
    isActive,
    isHidden,
    tries,
    checkinType,
    password_,
    arRemoteId,
    isRequired,
    answerTimeLimit,
    createdAt,
    updatedAt,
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
    isPublic,
    iBeacons
  )

  /**
   * Untyped entry point that takes the values in column order and rebuilds the typed call.
   */
  public override fun invoke(vararg os: Any?): TaskEntity {
    // Any other count fails at once with IllegalArgumentException rather than with an index error
    // partway through the casts.
    require(os.size == 52) { "Expected 52 arguments" }
    // Numeric slots are cast to Number, so any decoded numeric type is accepted and then narrowed.
    // toInt keeps only the low 32 bits, so 4294967297L becomes 1. A null or wrong-typed element
    // throws here.
    return invoke((os[0] as Number).toLong(), (os[1] as Number).toLong(), (os[2] as Number).toLong(),
        os[3] as String, os[4] as String, os[5] as String, (os[6] as Number).toInt(), (os[7] as
        Number).toInt(), (os[8] as Number).toLong(), (os[9] as Number).toInt(), os[10] as String,
        os[11] as String, (os[12] as Number).toDouble(), (os[13] as Number).toDouble(), (os[14] as
        Number).toInt(), (os[15] as Number).toInt(), (os[16] as Number).toInt(), (os[17] as
        Number).toInt(), os[18] as Boolean, os[19] as Boolean, (os[20] as Number).toInt(), (os[21]
        as Number).toInt(), os[22] as String, os[23] as String, os[24] as Boolean, (os[25] as
        Number).toInt(), (os[26] as Number).toLong(), (os[27] as Number).toLong(), os[28] as
        String, os[29] as String, os[30] as String, os[31] as String, os[32] as String, os[33] as
        String, os[34] as String, os[35] as String, os[36] as String, os[37] as String, os[38] as
        String, os[39] as String, os[40] as String, os[41] as String, (os[42] as Number).toInt(),
        os[43] as String, os[44] as String, os[45] as String, os[46] as String, os[47] as String,
        (os[48] as Number).toInt(), (os[49] as Number).toInt(), os[50] as Boolean, os[51] as String)
  }
}
