package com.dorvario.database

import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.RoutingType
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.VotingType
import database.generated.TaskEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Builds a fresh TaskData from one stored row. Int columns go through each enum's getTypeByInt,
 * and JSON array text columns become string lists via convertJsonStringToArray.
 */
fun TaskEntity.asTaskData(): TaskData {
    val t = TaskData()
    t.taskId = this.taskId
    t.questId = this.questId
    t.groupId = this.groupId
    t.coinNr = this.coinNr
    t.coinWithPersonId = this.coinWithPersonId
    t.number = this.number
    t.subNumber = this.subNumber
    t.nextTask = this.nextTask
    t.points = this.points
    t.latString = this.latString
    t.lonString = this.lonString
    t.mapLat = this.mapLat
    t.mapLon = this.mapLon
    t.range = this.range
    t.floorId = this.floorId
    t.status = TaskStatus.getTypeByInt(this.status)
    t.routingType = RoutingType.getTypeByInt(this.routingType)
    t.inGame = this.isInGame
    t.hidden = this.isHidden
    t.tries = this.tries
    t.checkinType = CheckinType.getTypeByInt(this.checkinType)
    t.password = this.password
    t.arRemoteId = this.arRemoteId
    t.checkinDoneByInteraction = this.isCheckinDoneByInteraction
    t.answerTimeLimit = this.answerTimeLimit
    // Sets the date on the date holders TaskData already owns instead of replacing them.
    t.checkinDate.date = this.checkinTimestamp
    t.checkoutDate.date = this.checkoutTimestamp
    t.title = this.title
    t.descriptionText = this.description
    t.afterAnswer = this.afterAnswer
    t.descriptionImages = convertJsonStringToArray(this.descriptionImages)
    t.afterAnswerImages = convertJsonStringToArray(this.afterAnswerImages)
    t.descriptionSound = convertJsonStringToArray(this.descriptionSound)
    t.afterAnswerSound = convertJsonStringToArray(this.afterAnswerSound)
    t.taskText = this.task
    t.afterAnswerWrong = this.afterAnswerWrong
    t.taskImages = convertJsonStringToArray(this.taskImages)
    t.afterAnswerWrongImages = convertJsonStringToArray(this.afterAnswerWrongImages)
    t.taskSound = convertJsonStringToArray(this.taskSound)
    t.afterAnswerWrongSound = convertJsonStringToArray(this.afterAnswerWrongSound)
    t.categories = convertJsonStringToArray(this.categories)
    t.taskScript = this.taskScript
    t.solutionType = SolutionType.getTypeByInt(this.solutionType)
    t.arSolutionId = this.arSolutionId
    t.solutions = convertJsonStringToArray(this.solutions)
    t.solutionsCorrect = convertJsonStringToArray(this.solutionsCorrect)
    t.userInput = convertJsonStringToArray(this.userInput)
    t.parseUserInputToMap()
    t.userInputJson = this.userInputJson
    t.votingType = VotingType.getTypeByInt(this.votingType)
    t.maxVotes = this.maxVotes
    t.exactVotes = this.exactVotes
    t.iBeaconsJson = this.iBeacons
    return t
}

/**
 * An empty string gives an empty list without parsing. Malformed JSON throws a
 * SerializationException, which is an IllegalArgumentException, and yields an empty list. A nested
 * array or object element stops the loop and keeps only the strings added before it. Example:
 * ["a",2] gives [a, 2].
 */
private fun convertJsonStringToArray(jsonArray: String): ArrayList<String> {
    val arrayList = ArrayList<String>()
    try {
        if (jsonArray.isNotEmpty())
            for (jsonElement in Json.decodeFromString<JsonArray>(jsonArray))
                arrayList.add(jsonElement.jsonPrimitive.content)
    } catch (_: IllegalArgumentException) {
    }
    return arrayList
}
