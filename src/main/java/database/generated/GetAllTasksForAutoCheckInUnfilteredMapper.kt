package database.generated

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/**
 * Builds a [TaskEntity] from the 52 column values of a getAllTasksForAutoCheckInUnfiltered row.
 */
internal object GetAllTasksForAutoCheckInUnfilteredMapper : Lambda<TaskEntity>(52),
    FunctionN<TaskEntity> {
  /**
   * Maps an unfiltered auto-check-in row onto TaskEntity field for field. Parameter order is
   * column order, so this list, the vararg overload and the constructor call can only change in
   * step.
   */
  fun invoke(id: Long, projectId: Long, groupId: Long, title: String, coinNr: String,
      coinWithPersonId: String, number: Int, subNumber: Int, sortOrder: Long, points: Int,
      latString: String, lonString: String, latitude: Double, longitude: Double, range: Int,
      floorId: Int, status: Int, routingType: Int, notifyDevice: Boolean, offline: Boolean,
      tries: Int, checkinType: Int, password: String, arRemoteId: String,
      allowReverseNavigation: Boolean, answerTimeLimit: Int, createdAt: Long, updatedAt: Long,
      description: String, afterAnswer: String, descriptionImages: String,
      afterAnswerImages: String, descriptionSound: String, afterAnswerSound: String, task: String,
      afterAnswerWrong: String, taskImages: String, afterAnswerWrongImages: String,
      taskSound: String, afterAnswerWrongSound: String, categories: String, taskScript: String,
      solutionType: Int, arSolutionId: String, solutions: String, solutionsCorrect: String,
      userInput: String, userInputJson: String, votingType: Int, maxVotes: Int,
      includeInResult: Boolean, iBeacons: String): TaskEntity = TaskEntity(
        id,
        projectId,
        groupId,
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
        notifyDevice,
        offline,
        tries,
        checkinType,
        password,
        arRemoteId,
        allowReverseNavigation,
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
        includeInResult,
        iBeacons
      )

  /**
   * Unpacks an untyped argument array by position. Element i becomes the i-th parameter of the
   * typed invoke above.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // An array of any length other than 52 is refused up front, so a short row fails with this
    // message instead of an index error midway through the casts.
    if (args.size != 52) {
      throw IllegalArgumentException("Expected 52 arguments")
    }
    // Int, Long and Double slots go through Number, so a Long 7 read from a column becomes Int 7.
    // Values beyond Int range wrap, turning 2147483648L into -2147483648. Boolean and String slots
    // are cast directly, and a null or the wrong type there throws.
    return invoke((args[0] as Number).toLong(), (args[1] as Number).toLong(),
        (args[2] as Number).toLong(), args[3] as String, args[4] as String, args[5] as String,
        (args[6] as Number).toInt(), (args[7] as Number).toInt(), (args[8] as Number).toLong(),
        (args[9] as Number).toInt(), args[10] as String, args[11] as String,
        (args[12] as Number).toDouble(), (args[13] as Number).toDouble(),
        (args[14] as Number).toInt(), (args[15] as Number).toInt(), (args[16] as Number).toInt(),
        (args[17] as Number).toInt(), args[18] as Boolean, args[19] as Boolean,
        (args[20] as Number).toInt(), (args[21] as Number).toInt(), args[22] as String,
        args[23] as String, args[24] as Boolean, (args[25] as Number).toInt(),
        (args[26] as Number).toLong(), (args[27] as Number).toLong(), args[28] as String,
        args[29] as String, args[30] as String, args[31] as String, args[32] as String,
        args[33] as String, args[34] as String, args[35] as String, args[36] as String,
        args[37] as String, args[38] as String, args[39] as String, args[40] as String,
        args[41] as String, (args[42] as Number).toInt(), args[43] as String, args[44] as String,
        args[45] as String, args[46] as String, args[47] as String, (args[48] as Number).toInt(),
        (args[49] as Number).toInt(), args[50] as Boolean, args[51] as String)
  }
}
