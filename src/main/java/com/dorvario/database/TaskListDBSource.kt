/*
 * Maps tasks, groups and group actions between the app's domain objects and generated database
 * rows, and runs every read and write through one lazily created query object. Reads run a query,
 * then convert each row into a TaskData, Group or GroupAction. Writes go the other way through the
 * matching insert statement. Enum-like fields are stored as their integer ids, dates as
 * timestamps, and string lists as JSON array text, with an empty list stored as an empty string.
 * The JSON helpers at the bottom must stay in step with each other so that lists come back
 * unchanged.
 */
package com.dorvario.database

import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.Group
import com.dorvario.tasks.GroupAction
import com.dorvario.tasks.GroupTrigger
import com.dorvario.tasks.RoutingType
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.VotingType
import database.generated.ActionDB
import database.generated.DorvarioDatabase
import database.generated.GroupDB
import database.generated.TaskEntity
import database.generated.TaskListQueries
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

class TaskListDBSource {
    /**
     * Nullable, so a missing driver only fails when db is first used, not when this class is
     * built.
     */
    private var driver: DorvarioDatabase? = null

    init {
        driver = DorvarioDatabaseDriver.dorvarioDatabaseDriver
    }

    /**
     * Resolved on first access and then reused by every method. It throws IllegalArgumentException
     * if the driver was null at construction time.
     */
    val db: TaskListQueries by lazy {
        (driver ?: throw IllegalArgumentException("No SqlDriver found!")).taskListQueries
    }

    /**
     * The listener is attached to the total-count query, so onDataChanged runs whenever that query
     * is notified of a change. Keep the returned object so it can be passed to removeListener.
     */
    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val databaseListener = DataBaseListener(onDataChanged)

        db.getAllTaskListCount().addListener(databaseListener)

        return databaseListener
    }

    /**
     * A null argument does nothing, so callers can pass a listener they never set.
     */
    fun removeListener(databaseListener: DataBaseListener?) {
        databaseListener?.apply {
            db.getAllTaskListCount().removeListener(this)
        }
    }

    /**
     * Each task is written on its own through updateTask, with no batching.
     */
    fun updateTasks(taskList: List<TaskData>) {
        for (task in taskList) {
            updateTask(task)
        }
    }

    fun getAllTaskList(): List<TaskData> {
        return db.getAllTasks().executeAsList().map { it.asTaskData() }
    }

    fun getAllTasksOfGroup(groupId: Long): List<TaskData> {
        return db.getAllTasksOfGroup(groupId).executeAsList().map { it.asTaskData() }
    }

    fun getVisibleTaskList(): List<TaskData> {
        return db.getVisibleTaskList().executeAsList().map { it.asTaskData() }
    }

    fun getTaskListForCheckinType(checkinType: CheckinType): List<TaskData> {
        return db.getTaskListForCheckinType(checkinType.id).executeAsList().map { it.asTaskData() }
    }

    fun getPlayableTaskListForCheckinType(checkinType: CheckinType): List<TaskData> {
        return db.getPlayableTaskListForCheckinType(checkinType.id).executeAsList().map { it.asTaskData() }
    }

    /**
     * The password is lowercased before it reaches the query, so the caller's casing does not
     * matter for this lookup.
     */
    fun getTaskListForPasswordCheckIn(password: String): List<TaskData> {
        return db.getTaskListForPasswordCheckIn(password.lowercase()).executeAsList().map { it.asTaskData() }
    }

    /**
     * Lowercases the password the same way as getTaskListForPasswordCheckIn, so the two lookups
     * agree for the same input.
     */
    fun getPlayableTaskListByPassword(password: String): List<TaskData> {
        return db.getPlayableTaskListByPassword(password.lowercase()).executeAsList().map { it.asTaskData() }
    }

    fun getTaskListForArCheckIn(remoteId: String): List<TaskData> {
        return db.getTaskListForArCheckIn(remoteId).executeAsList().map { it.asTaskData() }
    }

    fun getPlayableTaskListForArCheckin(remoteId: String): List<TaskData> {
        return db.getPlayableTaskListForArCheckin(remoteId).executeAsList().map { it.asTaskData() }
    }

    fun findTaskIdByQrCode(taskId: Long): TaskData? {
        return db.findTaskByQrCode(taskId).executeAsOneOrNull()?.asTaskData()
    }

    fun findTasksByFloorId(floorId: Int): List<TaskData> {
        return db.findTasksByFloorId(floorId).executeAsList().map { it.asTaskData() }
    }

    fun getAllTasksForAutoCheckInUnfiltered(): List<TaskData> {
        return db.getAllTasksForAutoCheckInUnfiltered().executeAsList().map { it.asTaskData() }
    }

    fun getAllTaskListCount(): Int {
        return db.getAllTaskListCount().executeAsOne().toInt()
    }

    fun getActiveTaskListCount(): Int {
        return db.getActiveTaskListCount().executeAsOne().toInt()
    }

    fun getAllTasksWithARCheckin(): List<TaskData> {
        return db.getAllTasksWithARCheckin().executeAsList().map { it.asTaskData() }
    }

    fun getAllTasksWithARSolution(): List<TaskData> {
        return db.getAllTasksWithARSolution().executeAsList().map { it.asTaskData() }
    }

    /**
     * Writes through insertTask. Whether an existing row with the same taskId is replaced depends
     * on that SQL statement.
     */
    fun updateTask(task: TaskData) {
        db.insertTask(task.asTaskEntity())
    }

    fun getTask(taskId: Long): TaskData? {
        return db.getTask(taskId).executeAsOneOrNull()?.asTaskData()
    }

    /**
     * Uses executeAsList with firstOrNull rather than executeAsOne, so several matching rows do
     * not throw; the first row in query order wins.
     */
    fun getTaskByNr(taskNr: Int): TaskData? {
        return db.getTaskByNr(taskNr).executeAsList().map { it.asTaskData() }.firstOrNull()
    }

    fun getTaskWithNextTaskId(nextTaskId: Long): TaskData? {
        return db.getTaskWithNextTaskId(nextTaskId).executeAsList().map { it.asTaskData() }.firstOrNull()
    }

    /**
     * Returns the taskCount-th row of the query, and null if there are fewer rows. With taskCount
     * = 3 and three rows, it returns the third; with two rows, it returns null. A count of zero
     * returns null without querying.
     */
    fun getFirstPlayedTask(taskCount: Int = 1): TaskData? {
        if (taskCount == 0) return null
        val taskList = db.getFirstPlayedTask(taskCount.toLong()).executeAsList().map { it.asTaskData() }
        return if (taskList.size >= taskCount) {
            taskList.last()
        } else null
    }

    /**
     * Only the map's values are written; the keys are ignored.
     */
    fun updateGroups(groupList: Map<Long, Group>) {
        for (group in groupList) {
            updateGroup(group.value)
        }
    }

    fun updateGroup(group: Group) {
        db.insertGroup(group.parseObjectToDB())
    }

    /**
     * Each group also loads its tasks, so this runs one extra query per group.
     */
    fun getAllGroups(): Map<Long, Group> {
        return db.getAllGroups()
            .executeAsList()
            .map { it.groupId to it.parseDBToObject() }
            .toMap()
    }

    fun getGroupsWithFallback(): List<Group> {
        return db.getGroupsWithFallback().executeAsList().map { it.parseDBToObject() }
    }

    fun getGroup(groupId: Long): Group? {
        return db.getGroup(groupId).executeAsOneOrNull()?.parseDBToObject()
    }

    fun getAllActions(): List<GroupAction> {
        return db.getAllActions().executeAsList().map { it.parseDBToObject() }
    }

    fun getEventTimerActions(): List<GroupAction> {
        return db.getEventTimerActions().executeAsList().map { it.parseDBToObject() }
    }

    fun getTaskTimerActions(): List<GroupAction> {
        return db.getTaskTimerActions().executeAsList().map { it.parseDBToObject() }
    }

    fun updateActions(actionList: List<GroupAction>) {
        for (action in actionList) {
            db.insertAction(action.parseObjectToDB())
        }
    }

    fun clearAll() {
        db.clearAll()
    }

    /**
     * Fills taskList with a separate query keyed by groupId, so every converted group carries a
     * fresh copy of its tasks.
     */
    private fun GroupDB.parseDBToObject() = Group().also {
        it.groupId = this.groupId
        it.groupName = this.groupName
        it.fallbackGroup = this.fallbackGroup
        it.isActive = this.isActive
        it.taskList = ArrayList(getAllTasksOfGroup(it.groupId))
    }

    /**
     * taskList is not part of the row. Tasks are stored on their own and linked back by groupId.
     */
    private fun Group.parseObjectToDB(): GroupDB {
        return GroupDB(
            groupId = this.groupId,
            groupName = this.groupName,
            fallbackGroup = this.fallbackGroup,
            isActive = this.isActive,
        )
    }

    /**
     * trigger is stored as an integer id and turned back into a GroupTrigger here. solutions go
     * through the same JSON helper that tasks use.
     */
    private fun ActionDB.parseDBToObject() = GroupAction().also {
        it.actionId = this.actionId
        it.groupId = this.groupId
        it.trigger = GroupTrigger.getTypeByInt(this.trigger)
        it.setsGroupActivityTo = this.setsGroupActivityTo
        it.time = this.time
        it.points = this.points
        it.taskId = this.taskId
        it.solutions = convertJsonStringToArray(this.solutions)
    }

    private fun GroupAction.parseObjectToDB(): ActionDB = ActionDB(
        actionId = this.actionId,
        groupId = this.groupId,
        trigger = this.trigger.id,
        setsGroupActivityTo = this.setsGroupActivityTo,
        time = this.time,
        points = this.points,
        taskId = this.taskId,
        solutions = convertArrayToJsonString(this.solutions)
    )

    /**
     * The arguments are positional and must follow TaskEntity's constructor order. Swapping two
     * neighbours of the same type would compile but store values in the wrong columns.
     */
    private fun TaskData.asTaskEntity(): TaskEntity {
        return TaskEntity(
            taskId,
            questId,
            groupId,
            title,
            coinNr,
            coinWithPersonId,
            number,
            subNumber,
            nextTask,
            points,
            latString,
            lonString,
            mapLat,
            mapLon,
            range,
            floorId,
            status.id,
            routingType.id,
            isInGame,
            isHidden,
            tries,
            checkinType.id,
            password,
            arRemoteId,
            isCheckinDoneByInteraction,
            answerTimeLimit,
            checkinDate.getTimestamp(),
            checkoutDate.getTimestamp(),
            descriptionText,
            afterAnswer,
            convertArrayToJsonString(descriptionImages),
            convertArrayToJsonString(afterAnswerImages),
            convertArrayToJsonString(descriptionSound),
            convertArrayToJsonString(afterAnswerSound),
            taskText,
            afterAnswerWrong,
            convertArrayToJsonString(taskImages),
            convertArrayToJsonString(afterAnswerWrongImages),
            convertArrayToJsonString(taskSound),
            convertArrayToJsonString(afterAnswerWrongSound),
            convertArrayToJsonString(categories),
            taskScript,
            solutionType.id,
            arSolutionId,
            convertArrayToJsonString(solutions),
            convertArrayToJsonString(solutionsCorrect),
            convertArrayToJsonString(userInput),
            userInputJson,
            votingType.id,
            maxVotes,
            exactVotes,
            iBeaconsJson
        )
    }

    // Builds a JSON array string from the list; an empty list gives an empty string
    private fun convertArrayToJsonString(list: ArrayList<String>): String {
        // An empty list becomes an empty string, which convertJsonStringToArray reads back as an
        // empty list.
        if (list.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        for (item in list) {
            var value = item
            // Backslashes must be escaped before quotes. Otherwise the backslash added in front of
            // each quote would be doubled again.
            if (value.contains("\\")) {
                value = value.replace("\\", "\\\\")
            }
            if (value.contains("\"")) {
                value = value.replace("\"", "\\\"")
            }
            // The first item is written without a leading comma. For example, a and b"c give
            // "a","b\"c".
            if (builder.isEmpty()) {
                builder.append("\"" + value + "\"")
                continue
            }
            builder.append(",\"" + value + "\"")
        }
        // The built text is parsed and printed again by the JSON library, so the stored string is
        // in the library's own format.
        return Json.decodeFromString(JsonArray.serializer(), "[$builder]").toString()
    }

    companion object {
        private const val LOG_TAG = "TaskListDBSource"
    }
}

/**
 * Top-level rather than private, so it can be used outside this class. Some names differ between
 * row and object: description becomes descriptionText, task becomes taskText, and iBeacons becomes
 * iBeaconsJson.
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
    t.isInGame = this.isInGame
    t.isHidden = this.isHidden
    t.tries = this.tries
    t.checkinType = CheckinType.getTypeByInt(this.checkinType)
    t.password = this.password
    t.arRemoteId = this.arRemoteId
    t.isCheckinDoneByInteraction = this.isCheckinDoneByInteraction
    t.answerTimeLimit = this.answerTimeLimit
    // The timestamps written by getTimestamp in asTaskEntity are read back into the existing date
    // objects.
    t.checkinDate.setDate(this.checkinTimestamp)
    t.checkoutDate.setDate(this.checkoutTimestamp)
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
    // Runs only after userInput has been filled from the stored JSON.
    t.parseUserInputToMap()
    t.userInputJson = this.userInputJson
    t.votingType = VotingType.getTypeByInt(this.votingType)
    t.maxVotes = this.maxVotes
    t.exactVotes = this.exactVotes
    t.iBeaconsJson = this.iBeacons
    return t
}

/**
 * Returns a new mutable list. An empty input gives an empty list without parsing.
 */
private fun convertJsonStringToArray(jsonArray: String): ArrayList<String> {
    val arrayList = ArrayList<String>()
    // kotlinx.serialization errors extend IllegalArgumentException, so bad text is swallowed.
    // Elements added before a failure stay in the returned list.
    try {
        if (jsonArray.isNotEmpty())
            for (jsonElement in Json.decodeFromString<JsonArray>(jsonArray))
                // content gives the unquoted, unescaped text of each primitive, undoing the
                // escaping done in convertArrayToJsonString.
                arrayList.add(jsonElement.jsonPrimitive.content)
    } catch (_: IllegalArgumentException) {
    }
    return arrayList
}
