package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Uses the same 52-field layout as TaskListForPasswordCheckInMapper. A row from
 * TaskWithNextTaskIdCursorMapper lands index by index, so target[2] becomes nextTaskId.
 */
internal object TaskWithNextTaskIdMapper : FunctionN<TaskEntity> {
    /**
     * Must match the 52 slots the cursor mapper allocates.
     */
    override val arity: Int
        get() = 52

    override operator fun invoke(vararg args: Any?): TaskEntity {
        // Rejects any other count with IllegalArgumentException before any cast runs.
        require(args.size == 52) {"Expected 52 arguments"}
        // Each `!!` throws NullPointerException on a null slot. Each cast throws
        // ClassCastException on a wrong type, such as an integer column that was not decoded from
        // Long to Int.
        return TaskEntity(
            id = args[0]!! as Long,
            listId = args[1]!! as Long,
            nextTaskId = args[2]!! as Long,
            title = args[3]!! as String,
            coinNr = args[4]!! as String,
            coinWithPersonId = args[5]!! as String,
            number = args[6]!! as Int,
            subNumber = args[7]!! as Int,
            sortOrder = args[8]!! as Long,
            points = args[9]!! as Int,
            latString = args[10]!! as String,
            lonString = args[11]!! as String,
            lat = args[12]!! as Double,
            lon = args[13]!! as Double,
            range = args[14]!! as Int,
            floorId = args[15]!! as Int,
            status = args[16]!! as Int,
            routingType = args[17]!! as Int,
            isVisible = args[18]!! as Boolean,
            isRequired = args[19]!! as Boolean,
            tries = args[20]!! as Int,
            checkinType = args[21]!! as Int,
            `password` = args[22]!! as String,
            arRemoteId = args[23]!! as String,
            isLocked = args[24]!! as Boolean,
            answerTimeLimit = args[25]!! as Int,
            openedAt = args[26]!! as Long,
            closedAt = args[27]!! as Long,
            description = args[28]!! as String,
            afterAnswer = args[29]!! as String,
            descriptionImages = args[30]!! as String,
            afterAnswerImages = args[31]!! as String,
            descriptionSound = args[32]!! as String,
            afterAnswerSound = args[33]!! as String,
            task = args[34]!! as String,
            afterAnswerWrong = args[35]!! as String,
            taskImages = args[36]!! as String,
            afterAnswerWrongImages = args[37]!! as String,
            taskSound = args[38]!! as String,
            afterAnswerWrongSound = args[39]!! as String,
            categories = args[40]!! as String,
            taskScript = args[41]!! as String,
            solutionType = args[42]!! as Int,
            arSolutionId = args[43]!! as String,
            solutions = args[44]!! as String,
            solutionsCorrect = args[45]!! as String,
            userInput = args[46]!! as String,
            userInputJson = args[47]!! as String,
            votingType = args[48]!! as Int,
            maxVotes = args[49]!! as Int,
            isMultiple = args[50]!! as Boolean,
            iBeacons = args[51]!! as String
        )
    }
}
