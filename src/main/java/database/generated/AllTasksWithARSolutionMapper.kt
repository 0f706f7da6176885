package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Maps the 52 columns returned by AllTasksWithARSolution into a [TaskEntity].
 * Numeric columns are converted via the appropriate `Number.to*()` for their
 * host type.
 */
internal object AllTasksWithARSolutionMapper : FunctionN<TaskEntity> {
    /**
     * Must equal the length checked in invoke and the parameter count of the typed overload, as
     * FunctionN callers rely on it.
     */
    override val arity: Int = 52

    /**
     * Slot i of p1 is the i-th parameter of the typed invoke. Numeric slots are cast to Number, so
     * a Long or an Int both pass. toInt() keeps the low 32 bits, so 4294967297L becomes 1.
     */
    override fun invoke(vararg p1: Any?): TaskEntity {
      // Rejects a wrong-sized array up front rather than failing partway through the indexing
      // below.
      if (p1.size != 52) throw IllegalArgumentException("Expected 52 arguments")
      // Each slot must be non-null and of the cast type: null throws NullPointerException, and a
      // mismatch throws ClassCastException.
      return invoke(
        (p1[0] as Number?)!!.toLong(),
        (p1[1] as Number?)!!.toLong(),
        (p1[2] as Number?)!!.toLong(),
        (p1[3] as kotlin.String?)!!,
        (p1[4] as kotlin.String?)!!,
        (p1[5] as kotlin.String?)!!,
        (p1[6] as Number?)!!.toInt(),
        (p1[7] as Number?)!!.toInt(),
        (p1[8] as Number?)!!.toLong(),
        (p1[9] as Number?)!!.toInt(),
        (p1[10] as kotlin.String?)!!,
        (p1[11] as kotlin.String?)!!,
        (p1[12] as Number?)!!.toDouble(),
        (p1[13] as Number?)!!.toDouble(),
        (p1[14] as Number?)!!.toInt(),
        (p1[15] as Number?)!!.toInt(),
        (p1[16] as Number?)!!.toInt(),
        (p1[17] as Number?)!!.toInt(),
        (p1[18] as kotlin.Boolean?)!!,
        (p1[19] as kotlin.Boolean?)!!,
        (p1[20] as Number?)!!.toInt(),
        (p1[21] as Number?)!!.toInt(),
        (p1[22] as kotlin.String?)!!,
        (p1[23] as kotlin.String?)!!,
        (p1[24] as kotlin.Boolean?)!!,
        (p1[25] as Number?)!!.toInt(),
        (p1[26] as Number?)!!.toLong(),
        (p1[27] as Number?)!!.toLong(),
        (p1[28] as kotlin.String?)!!,
        (p1[29] as kotlin.String?)!!,
        (p1[30] as kotlin.String?)!!,
        (p1[31] as kotlin.String?)!!,
        (p1[32] as kotlin.String?)!!,
        (p1[33] as kotlin.String?)!!,
        (p1[34] as kotlin.String?)!!,
        (p1[35] as kotlin.String?)!!,
        (p1[36] as kotlin.String?)!!,
        (p1[37] as kotlin.String?)!!,
        (p1[38] as kotlin.String?)!!,
        (p1[39] as kotlin.String?)!!,
        (p1[40] as kotlin.String?)!!,
        (p1[41] as kotlin.String?)!!,
        (p1[42] as Number?)!!.toInt(),
        (p1[43] as kotlin.String?)!!,
        (p1[44] as kotlin.String?)!!,
        (p1[45] as kotlin.String?)!!,
        (p1[46] as kotlin.String?)!!,
        (p1[47] as kotlin.String?)!!,
        (p1[48] as Number?)!!.toInt(),
        (p1[49] as Number?)!!.toInt(),
        (p1[50] as kotlin.Boolean?)!!,
        (p1[51] as kotlin.String?)!!
      )
    }

    /**
     * Arguments reach TaskEntity by position. Adjacent parameters often share a type, so a
     * reordering compiles silently but misassigns fields.
     */
    public fun invoke(
        id: kotlin.Long,
        group_id: kotlin.Long,
        owner_id: kotlin.Long,
        title: kotlin.String,
        coinNr: kotlin.String,
        coinWithPersonId: kotlin.String,
        number: kotlin.Int,
        subNumber: kotlin.Int,
        lastUpdated: kotlin.Long,
        points: kotlin.Int,
        latString: kotlin.String,
        lonString: kotlin.String,
        latitude: kotlin.Double,
        longitude: kotlin.Double,
        range: kotlin.Int,
        floor_id: kotlin.Int,
        status: kotlin.Int,
        routingType: kotlin.Int,
        isVisible: kotlin.Boolean,
        isLocked: kotlin.Boolean,
        tries: kotlin.Int,
        checkinType: kotlin.Int,
        password: kotlin.String,
        arRemoteId: kotlin.String,
        isRandom: kotlin.Boolean,
        answerTimeLimit: kotlin.Int,
        start: kotlin.Long,
        end: kotlin.Long,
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
        isAllowed: kotlin.Boolean,
        iBeacons: kotlin.String,
    ):
        TaskEntity = TaskEntity(
      id,group_id,owner_id,title,coinNr,coinWithPersonId,number,subNumber,lastUpdated,points,latString,lonString,latitude,longitude,range,floor_id,status,routingType,isVisible,isLocked,tries,checkinType,password,arRemoteId,isRandom,answerTimeLimit,start,end,description,afterAnswer,descriptionImages,afterAnswerImages,descriptionSound,afterAnswerSound,task,afterAnswerWrong,taskImages,afterAnswerWrongImages,taskSound,afterAnswerWrongSound,categories,taskScript,solutionType,arSolutionId,solutions,solutionsCorrect,userInput,userInputJson,votingType,maxVotes,isAllowed,iBeacons
      )
}
