/*
 * Turns a task-list payload into groups of tasks, group actions and solution strings, and records
 * which check-in types occur. The init block's order matters: groups come first, always including
 * a main group with id 0, then solutions, so group actions can look up both. Waypoints are parsed
 * last; each task is added to its group's taskList, and each list is then sorted by number.
 * Waypoints come from an eventwaypoints child if present, else from the data object itself; in
 * both cases the havingQR, baseUrl and serverUrl keys are skipped or stored instead of parsed as
 * tasks.
 */
package com.dorvario.responses

import com.dorvario.Logger
import com.dorvario.client.exceptions.ResponseException
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.Group
import com.dorvario.tasks.GroupAction
import com.dorvario.tasks.GroupTrigger
import com.dorvario.tasks.TaskData
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class TaskListResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {

    var isHavingAr: Boolean = false
        private set
    var isHavingPw: Boolean = false
        private set
    var isHavingQr: Boolean = false
        private set
    val groupList = HashMap<Long, Group>()
    private val solutionsList = HashMap<Long, String>()
    val groupActionList = ArrayList<GroupAction>()

    var baseUrl = ""
        private set
    var serverUrl = ""
        private set

    init {
        if (dataElement != null){
            parseGroups(getArray(dataElement, "group"))
            parseSolutions(getArray(dataElement, "solution"))
            parseGroupActions(getArray(dataElement, "group_action"))
            if (dataElement.containsKey("eventwaypoints"))
                parseWaypoints(getChild(dataElement, "eventwaypoints"))
            else
                parseWaypoints(dataElement)
        }
    }

    private fun parseGroups(groups: JsonArray?) {
        val mainGroup = Group().apply {
            groupId = 0
            groupName = "Main List"
            isActive = true
        }
        // Added before the null check so id 0 exists even without a group array; a server group
        // whose id_group is 0 replaces it.
        groupList[mainGroup.groupId] = mainGroup

        if (groups == null) return
        for (jsonElement in groups) {
            val jsonObject = jsonElement.jsonObject
            val group = Group().apply {
                groupId = getLong(jsonObject, "id_group")
                groupName = getString(jsonObject, "name")
                fallbackGroup = getLong(jsonObject, "group_next_id")
            }
            groupList[group.groupId] = group
        }
    }

    private fun parseSolutions(solutions: JsonArray?) {
        if (solutions == null) return
        for (jsonElement in solutions) {
            val jsonObject = jsonElement.jsonObject
            solutionsList[getLong(jsonObject, "id_solution")] = getString(jsonObject, "solution")
        }
    }

    private fun parseGroupActions(actions: JsonArray?) {
        if (actions == null) return
        for (jsonElement in actions) {
            val jsonObject = jsonElement.jsonObject
            val trigger = GroupTrigger.getTypeByInt(getInt(jsonObject, "trigger_id"))
            val action = GroupAction().apply {
                this.trigger = trigger
                actionId = getLong(jsonObject, "id_group_action")
                groupId = getLong(jsonObject, "group_id")
                // Only a visible value of 1 makes the action set the group active; any other value
                // sets false.
                setsGroupActivityTo = getInt(jsonObject, "visible") == 1
                taskId = getLong(jsonObject, "eventwaypoint_id")
                time = getLong(jsonObject, "time")
                points = getInt(jsonObject, "points")
            }
            // A solution_id of 0 attaches no solution, but a nonzero id that parseSolutions did
            // not store drops the whole action.
            val solutionId = getLong(jsonObject, "solution_id")
            if (solutionId != 0L) {
                val sol = solutionsList[solutionId]
                if (sol == null) {
                    Logger.w(LOG_TAG, "--solutionId $solutionId does not exist. Skip action")
                    continue
                }
                action.solutions.add(sol)
            }
            // Actions for unknown groups are skipped before reaching groupActionList, so that list
            // holds only actions also attached to a group.
            if (groupList[action.groupId] == null) {
                Logger.w(LOG_TAG, "--The group with id ${action.groupId} does not exist. Skip action")
                continue
            }
            groupList[action.groupId]?.groupActions?.add(action)
            groupActionList.add(action)
        }
    }

    private fun parseWaypoints(data: JsonObject?) {
        if (data == null) return
        for (id in data.keys) {
            if (id.equals("havingQR", ignoreCase = true)) continue

            if (id.equals("baseUrl", ignoreCase = true)) {
                baseUrl = getString(data, "baseUrl")
                continue
            }

            if (id.equals("serverUrl", ignoreCase = true)) {
                serverUrl = getString(data, "serverUrl")
                continue
            }

            // Entries for which getChild yields null are skipped, and a task whose TaskData
            // constructor throws ResponseException is dropped without logging.
            val jsonTask = getChild(data, id) ?: continue
            val task: TaskData
            try {
                task = TaskData(jsonTask)
            } catch (e: ResponseException) {
                continue
            }
            val checkin = task.checkinType
            // Each flag turns true once any task uses that check-in type; other types leave the
            // flags unchanged.
            when (checkin) {
                CheckinType.WithQR -> isHavingQr = true
                CheckinType.WithAR -> isHavingAr = true
                CheckinType.WithPassword -> isHavingPw = true
                else -> {}
            }
            // Requires task.groupId to be a parsed group or 0; otherwise !! throws a
            // NullPointerException out of the constructor.
            groupList[task.groupId]!!.taskList.add(task)
        }
        for ((_, group) in groupList)
            group.taskList.apply {
                // Ascending by number, e.g. tasks numbered 3, 1, 2 end up as 1, 2, 3.
                if (size > 1)
                    sortBy { it.number }
            }
    }

    companion object {
        private val LOG_TAG: String = "TaskListResponse"
    }
}
