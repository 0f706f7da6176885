package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Builds a TaskEntity from 52 positional values. This lets it serve as the FunctionN mapper that
 * the cursor readers call with their row arrays.
 */
internal object TaskListQueriesGetAllTasksOfGroup2 : FunctionN<TaskEntity> {

  /**
   * Must equal the number of row slots the readers fill and the number of args checked below.
   */
  override val arity: Int
    get() = 52

  /**
   * The typed overload passes its parameters to TaskEntity in the same order as the row columns.
   */
  fun invoke(
    id: Long,
    taskGroupId: Long,
    taskListId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    position: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isHidden: Boolean,
    isLocked: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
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
    isMultiple: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(id, taskGroupId, taskListId, title, coinNr, coinWithPersonId, number,
      subNumber, position, points, latString, lonString, lat, lon, range, floorId, status,
      routingType, isHidden, isLocked, tries, checkinType, password, arRemoteId, isTimed,
      answerTimeLimit, createdAt, updatedAt, description, afterAnswer, descriptionImages,
      afterAnswerImages, descriptionSound, afterAnswerSound, task, afterAnswerWrong, taskImages,
      afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories, taskScript,
      solutionType, arSolutionId, solutions, solutionsCorrect, userInput, userInputJson,
      votingType, maxVotes, isMultiple, iBeacons)

  override fun invoke(vararg args: Any?): TaskEntity {
    // Rejects a wrong argument count before any cast. With 51 or 53 values the call fails here
    // rather than misaligning every later parameter.
    if (args.size != 52) throw IllegalArgumentException("Expected 52 arguments")
    // Argument i fills parameter i. Numeric slots are cast to Number and then converted, so any
    // Number works. toInt keeps only the low 32 bits: 4294967297L becomes 1. A null or wrong-typed
    // value in a String or Boolean slot throws at its cast.
    return invoke((args[0] as Number).toLong(),
    (args[1] as Number).toLong(),
    (args[2] as Number).toLong(),
    args[3] as String,
    args[4] as String,
    args[5] as String,
    (args[6] as Number).toInt(),
    (args[7] as Number).toInt(),
    (args[8] as Number).toLong(),
    (args[9] as Number).toInt(),
    args[10] as String,
    args[11] as String,
    (args[12] as Number).toDouble(),
    (args[13] as Number).toDouble(),
    (args[14] as Number).toInt(),
    (args[15] as Number).toInt(),
    (args[16] as Number).toInt(),
    (args[17] as Number).toInt(),
    args[18] as Boolean,
    args[19] as Boolean,
    (args[20] as Number).toInt(),
    (args[21] as Number).toInt(),
    args[22] as String,
    args[23] as String,
    args[24] as Boolean,
    (args[25] as Number).toInt(),
    (args[26] as Number).toLong(),
    (args[27] as Number).toLong(),
    args[28] as String,
    args[29] as String,
    args[30] as String,
    args[31] as String,
    args[32] as String,
    args[33] as String,
    args[34] as String,
    args[35] as String,
    args[36] as String,
    args[37] as String,
    args[38] as String,
    args[39] as String,
    args[40] as String,
    args[41] as String,
    (args[42] as Number).toInt(),
    args[43] as String,
    args[44] as String,
    args[45] as String,
    args[46] as String,
    args[47] as String,
    (args[48] as Number).toInt(),
    (args[49] as Number).toInt(),
    args[50] as Boolean,
    args[51] as String)
  }
}
