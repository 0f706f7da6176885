package database.generated

import kotlin.jvm.functions.FunctionN

/**
 * Builds a TaskEntity from 52 positional values. Index i must hold the value for the i-th field
 * listed below, so index 22 is the password string.
 */
internal object TaskListForPasswordCheckInMapper : FunctionN<TaskEntity> {
    /**
     * Callers that go through FunctionN rely on this arity, so it must stay equal to the argument
     * count checked in invoke.
     */
    override val arity: Int
        get() = 52

    override operator fun invoke(vararg args: Any?): TaskEntity {
        // A wrong count fails here with IllegalArgumentException, not with an index error partway
        // through the list.
        require(args.size == 52) {"Expected 52 arguments"}
        // Every value must be non-null and already of its target type. A null throws
        // NullPointerException at `!!`, and a Long where an Int is expected throws
        // ClassCastException, so decoded integer columns must arrive as Int.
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
