/*
 * Keeps the event's task list in local storage and derives from it which tasks are in play, the
 * points, which groups are active, and which tasks are queued for automatic check-in. A reload
 * goes through GetTaskListController: it fetches the list from the server and rewrites groups,
 * actions and tasks in the database. It then filters every group's tasks by routing type,
 * evaluates the group actions and schedules the countdown timers. Solving a task goes through
 * updateTaskAfterSolving, which runs the same steps on a smaller scale for the changed task. State
 * is shared through companion-level fields, preferences and two database sources, so callers work
 * through the companion and never need an instance.
 */
package com.dorvario.managers

import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.database.AutoCheckinDBSource
import com.dorvario.database.DataBaseListener
import com.dorvario.database.TaskListDBSource
import com.dorvario.gadgets.GadgetType
import com.dorvario.getTimestampReference
import com.dorvario.models.MyTeamStatistic
import com.dorvario.preferences.Preferences
import com.dorvario.qr.DorvarioQR
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.requestcontroller.teamcontroller.GetTeamInfoController
import com.dorvario.responses.TaskListResponse
import com.dorvario.responses.TeamInfoResponse
import com.dorvario.system.EventUpdate
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.Group
import com.dorvario.tasks.GroupAction
import com.dorvario.tasks.GroupTrigger
import com.dorvario.tasks.RoutingType
import com.dorvario.tasks.SortingColumn
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskListSortBy
import com.dorvario.tasks.TaskStatus
import kotlinx.serialization.json.JsonObject

/**
 * Every member lives in the companion object, so all callers share one set of preferences,
 * database sources, listener and flags.
 */
abstract class TaskListManager {
    companion object {
        private val LOG_TAG = "TaskListManager"

        private const val PREF_HAS_QR_CHECKIN = "PREF_HAS_QR_CHECKIN"
        private const val PREF_HAS_AR_CHECKIN = "PREF_HAS_AR_CHECKIN"
        private const val PREF_HAS_PW_CHECKIN = "PREF_HAS_PW_CHECKIN"
        /**
         * Backs the three check-in flags below; clear() wipes it along with the task database.
         */
        private val pref = Preferences("TaskListManager")
        private val databaseSource = TaskListDBSource()
        private val autoCheckinSource = AutoCheckinDBSource()
        /**
         * At most one auto-check-in listener is registered at a time; setAutoCheckinListener swaps
         * it and removeAutoCheckinListener releases it.
         */
        private var autoCheckinDataBaseListener: DataBaseListener? = null
        /**
         * Set by evaluateEventTimeReachedTimer and evaluateTaskTimer when they schedule at least
         * one future timer; hasActiveActionTimer reports either.
         */
        private var hasActiveEventTimer = false
        private var hasActiveTaskTimer = false

        /**
         * Persisted flags written from the response after each successful server load, so they
         * keep the last loaded list's values across restarts until clear().
         */
        var hasQrCheckin: Boolean
            get() = pref.getBoolean(PREF_HAS_QR_CHECKIN)
            set(value) = pref.setBoolean(PREF_HAS_QR_CHECKIN, value)

        var hasArCheckin: Boolean
            get() = pref.getBoolean(PREF_HAS_AR_CHECKIN)
            set(value) = pref.setBoolean(PREF_HAS_AR_CHECKIN, value)

        var hasPwCheckin: Boolean
            get() = pref.getBoolean(PREF_HAS_PW_CHECKIN)
            set(value) = pref.setBoolean(PREF_HAS_PW_CHECKIN, value)

        fun hasQrPwOrArCheckin(): Boolean {
            return hasQrCheckin || hasArCheckin || hasPwCheckin
        }

        /**
         * Empties preferences, every task, group and action row, and the auto-check-in queue. It
         * then sets shouldUpdateNextTime so the next reloadTaskList call goes to the server, even
         * when loadNewList is false.
         */
        fun clear() {
            pref.clear()

            databaseSource.clearAll()
            clearAutoCheckIn()

            shouldUpdateNextTime = true
        }

        /**
         * Checkout timestamp of the first played task counted against the countdown, or 0 when
         * none exists; evaluateEventTimeReachedTimer uses it as the event start for countdown
         * events.
         */
        var firstCheckoutTimestamp: Long = 0
            private set

        /**
         * filterAllTasks rebuilds this from the solved tasks of all groups, starting at 0;
         * updateTaskAfterSolving adds the points of each newly solved task between rebuilds.
         */
        var currentPoints = 0
            internal set

        var orderIsDescending = false
            private set

        /**
         * True while a GetTaskListController request is running. reloadNewTaskListFromServer
         * throws if it is still set, and every success and failure path of the controller clears
         * it.
         */
        var isLoadingTaskList = false

        val allTasksList: List<TaskData>
            get() = databaseSource.getAllTaskList()

        val visibleTaskList: List<TaskData>
            get() = databaseSource.getVisibleTaskList()

        /**
         * sortedBy is stable, and the descending case reverses the sorted list. Tasks with equal
         * keys therefore also swap order: two tasks both worth 10 points keep their database order
         * ascending and flip it descending.
         */
        fun getVisibleTaskList(
            sortBy: TaskListSortBy, orderDescending: Boolean
        ): List<TaskData> {
            val initialList = databaseSource.getVisibleTaskList()
            val sortedList = when (sortBy) {
                TaskListSortBy.NUMBER   -> initialList.sortedBy { it.number }
                TaskListSortBy.POINTS   -> initialList.sortedBy { it.points }
                TaskListSortBy.ICON     -> initialList.sortedBy { it.coinNr }
                TaskListSortBy.NAME     -> initialList.sortedBy { it.titleFormatted }
                TaskListSortBy.DISTANCE -> initialList.sortedBy { it.currentDistance }
            }

            return if (orderDescending) {
                sortedList.reversed()
            } else {
                sortedList
            }
        }

        fun getTaskListForCheckinType(checkinType: CheckinType): List<TaskData> {
            return databaseSource.getTaskListForCheckinType(checkinType)
        }

        fun getPlayableTaskListForCheckinType(checkinType: CheckinType): List<TaskData> {
            return databaseSource.getPlayableTaskListForCheckinType(checkinType)
        }

        private fun getTaskListForPasswordCheckIn(password: String): List<TaskData> {
            return databaseSource.getTaskListForPasswordCheckIn(password)
        }

        fun getPlayableTaskListByPassword(password: String): List<TaskData> {
            return databaseSource.getPlayableTaskListByPassword(password)
        }

        private fun getTaskListForArCheckIn(arRemoteId: String): List<TaskData> {
            return databaseSource.getTaskListForArCheckIn(arRemoteId)
        }

        fun getPlayableTaskListForArCheckin(remoteId: String): List<TaskData> {
            return databaseSource.getPlayableTaskListForArCheckin(remoteId)
        }

        /**
         * Looks the task up by the id read from the QR code and flags the returned object as
         * checked in by interaction. If no task matches, the result is null.
         */
        fun findTaskByQrCode(dorvarioQR: DorvarioQR): TaskData? {
            return getTask(findTaskIdByQrCode(dorvarioQR))?.apply {
                isCheckinDoneByInteraction = true
            }
        }

        fun findTaskIdByQrCode(dorvarioQR: DorvarioQR): Long {
            return dorvarioQR.readTaskIdFromQRCode()
        }

        fun findTaskByPassword(password: String): TaskData? {
            return getTask(findTaskIdByPassword(password))?.apply {
                isCheckinDoneByInteraction = true
            }
        }

        /**
         * Returns the first Active task matching the password. Otherwise it returns the last
         * non-active match, or 0 when nothing matches or the password is blank. Example: matches
         * [Solved 5, Inactive 7, Active 9] gives 9; [Solved 5, Inactive 7] gives 7.
         */
        fun findTaskIdByPassword(password: String): Long {
            if (password.isBlank()) return 0

            var possibleTask: TaskData? = null

            for (task in getPlayableTaskListByPassword(password)) {
                if (task.status == TaskStatus.Active) {
                    return task.taskId
                } else {
                    possibleTask = task
                }
            }

            return possibleTask?.taskId ?: 0
        }

        fun findTaskByRemoteId(remoteId: String): TaskData? {
            return getTask(findTaskIdByRemoteId(remoteId))?.apply {
                isCheckinDoneByInteraction = true
            }
        }

        /**
         * Same choice as findTaskIdByPassword, applied to the playable tasks with the given AR
         * remote id.
         */
        fun findTaskIdByRemoteId(remoteId: String): Long {
            if (remoteId.isBlank()) return 0

            var possibleTask: TaskData? = null

            for (task in getPlayableTaskListForArCheckin(remoteId)) {
                if (task.status == TaskStatus.Active) {
                    return task.taskId
                } else {
                    possibleTask = task
                }
            }

            return possibleTask?.taskId ?: 0
        }

        fun findTasksByFloorId(floorId: Int): List<TaskData> {
            return databaseSource.findTasksByFloorId(floorId)
        }

        /**
         * Filters candidates by check-in type. WithoutGPS tasks stay only if hidden. WithIBeacon
         * tasks stay if hidden or auto check-in is on. WithGPS tasks stay if hidden, or if GPS is
         * enabled and auto check-in is on. Every other type is dropped. The removal goes through
         * the iterator of a copied list, so the list returned from the database is never modified.
         */
        fun getAllTasksForAutoCheckIn(): List<TaskData> {
            val gpsDisabled = EventManager.isGPSDisabled()
            val hasAutoCheckinEnabled = EventManager.isAutoCheckinOn()

            val list = ArrayList(databaseSource.getAllTasksForAutoCheckInUnfiltered())
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val task = iterator.next()

                when (task.checkinType) {
                    CheckinType.WithoutGPS -> {
                        if (!task.isHidden) {
                            iterator.remove()
                        }
                    }
                    CheckinType.WithIBeacon -> {
                        if (!task.isHidden && !hasAutoCheckinEnabled) {
                            iterator.remove()
                        }
                    }
                    CheckinType.WithGPS -> {
                        if (!task.isHidden && (gpsDisabled || !hasAutoCheckinEnabled)) {
                            iterator.remove()
                        }
                    }
                    else                -> iterator.remove()
                }
            }

            return list
        }

        fun getAllTaskIdsForAutoCheckIn(): List<Long> {
            val taskList = ArrayList<Long>()
            for (task in getAllTasksForAutoCheckIn()) {
                taskList.add(task.taskId)
            }

            return taskList
        }

        /**
         * Narrows getAllTasksForAutoCheckIn to the tasks that should fire now. GPS tasks need to
         * be in range unless GPS is disabled; with GPS disabled, only hidden GPS tasks passed the
         * first filter, and they are kept whatever their range. iBeacon tasks need to be in range.
         * WithoutGPS tasks are kept if hidden, which the first filter already required.
         */
        fun getTasksThatCanBeCalledByAutoCheckin(): ArrayList<TaskData> {
            val gpsDisabled = EventManager.isGPSDisabled()
            val list = ArrayList(getAllTasksForAutoCheckIn())
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val task = iterator.next()
                var keep = false

                when (task.checkinType) {
                    CheckinType.WithGPS     -> keep = gpsDisabled || task.isInAutoCheckinRange
                    CheckinType.WithIBeacon -> keep = task.isInAutoCheckinRange
                    CheckinType.WithoutGPS  -> keep = task.isHidden
                    else                    -> {}
                }

                if (!keep) {
                    iterator.remove()
                }
            }

            return list
        }

        fun getAllTaskListCount(): Int {
            return databaseSource.getAllTaskListCount()
        }

        fun getActiveTaskListCount(): Int {
            return databaseSource.getActiveTaskListCount()
        }

        fun hasActiveTasks(): Boolean {
            return getActiveTaskListCount() > 0
        }

        fun hasNoActiveTasks(): Boolean {
            return !hasActiveTasks()
        }

        /**
         * Starts true and is set true again by clear(); only a successful task-list load sets it
         * false. While it is true, every reloadTaskList call fetches from the server.
         */
        var shouldUpdateNextTime = true
        /**
         * Refreshed by updateLastTaskUpdate after each load and each solved task, together with
         * the task-view and filter notifications.
         */
        var lastTaskUpdate = getTimestampReference()
            private set

        /**
         * Builds the statistic task list with the same triggers as evaluateActions, but never
         * changes or stores any group's active state. It returns an empty list when group 0 is
         * missing from the database.
         */
        @Deprecated("use teamStatistic variable directly", replaceWith = ReplaceWith("this.teamStatistic"))
        fun getTaskListForStatistic(): List<TaskData> {
            val serverTimeStamp = EventManager.getCurrentServerTimestamp()
            // The statistic clock starts at the user's check-in for countdown events and at the
            // event start otherwise. Server timestamps are in milliseconds, so dividing by 1000
            // gives seconds to compare with action.time.
            val secondsSinceEventStart = if (EventManager.hasCountdown()) {
                (serverTimeStamp - EventManager.userCheckInTimestamp) / 1000
            } else {
                (serverTimeStamp - EventManager.getEventStartTimestamp()) / 1000
            }
            val currentPoints = currentPoints
            val groups = arrayListOf(getGroupById(0) ?: return ArrayList())

            for (action in getActions()) {
                var activateGroup = false

                when (action.trigger) {
                    GroupTrigger.EventTimeReached        -> activateGroup =
                        action.time <= secondsSinceEventStart
                    GroupTrigger.EventPointsReached      -> activateGroup =
                        action.points <= currentPoints
                    GroupTrigger.TaskSolved              -> {
                        val actionTask = getTask(action.taskId)
                        activateGroup =
                            (actionTask != null && actionTask.status == TaskStatus.Solved)
                    }
                    GroupTrigger.TaskFailed              -> {
                        val actionTask = getTask(action.taskId)
                        activateGroup =
                            (actionTask != null && actionTask.status == TaskStatus.Failed)
                    }
                    GroupTrigger.McSolutionSelected      -> {
                        val actionTask = getTask(action.taskId)

                        if (actionTask != null &&
                            (actionTask.status == TaskStatus.Solved || actionTask.status == TaskStatus.Failed)
                        ) {
                            var success = true
                            // Every listed solution must appear in the task's user input. An
                            // action with no solutions keeps success true, so it fires as soon as
                            // its task is solved or failed.
                            for (solution in action.solutions) {
                                success =
                                    success && actionTask.userInput.contains(solution)
                            }
                            activateGroup = success
                        }
                    }
                    GroupTrigger.TaskTimeSinceSolvingReached -> {
                        val actionTask = getTask(action.taskId)

                        // action.time is in seconds and is scaled to milliseconds. Example:
                        // checkout at 1_000_000 with time 60 fires once the server time reaches
                        // 1_060_000.
                        activateGroup = actionTask != null &&
                                (actionTask.status == TaskStatus.Solved || actionTask.status == TaskStatus.Failed) &&
                                ((actionTask.checkoutTimestamp + action.time * 1000) <= serverTimeStamp)
                    }
                    else                                 -> {}
                }

                if (activateGroup) {
                    val group = getGroupById(action.groupId)
                    if (group != null) {
                        groups.add(group)
                    }
                }
            }

            // Fallback groups of groups without active waypoints are appended after the
            // action-activated groups, skipping any already in the list.
            for (groupId in finalGroupsIds) {
                val group = getGroupById(groupId)
                if (group != null && !groups.contains(group)) {
                    groups.add(group)
                }
            }

            val taskList = ArrayList<TaskData>()
            for (group in groups) {
                val list = group.taskList
                taskList.addAll(list)
            }

            return taskList
        }

        val teamStatistic = MyTeamStatistic()

        /**
         * Starts a team-info request and returns the shared teamStatistic at once, without waiting
         * for it. The callback only runs when the request delivers a non-null response.
         */
        @JvmOverloads
        fun getMyTeamStatistics(onLivaDataReceived: ((TeamInfoResponse) -> Unit)? = null): MyTeamStatistic {
            GetTeamInfoController { response -> response?.let { onLivaDataReceived?.invoke(it) } }.sendRequest()

            return teamStatistic
        }

        /**
         * Server request for the full task list. It records which tasks have offline requests
         * queued, merges the response with local state, and rewrites the database. It also keeps
         * isLoadingTaskList accurate on every outcome.
         */
        private class GetTaskListController(
            private val successCallback: () -> Unit,
            errorCallback: (IErrorResponse?) -> Unit,
            private val showLoading: Boolean
        ) : BaseRequestController<TaskListResponse>(errorCallback) {
            /**
             * Ids of tasks that still have requests waiting in RequestClient's queue; filled in
             * continueExecution and read in onWorkerSuccess.
             */
            private val tasksInQueue = ArrayList<Long>()

            override fun getUseCase(): UseCase {
                return UseCase.GET_ALL_WP
            }

            override fun getLoadingMessage(): String {
                return LocalizationManager.loadMessageGetTasks()
            }

            override fun getShowProgress(): Boolean {
                return showLoading
            }

            /**
             * Sets the loading flag, then collects the waypointID parameter of every queued
             * request. Ids that do not parse as a Long are skipped by the NumberFormatException
             * catch.
             */
            override fun continueExecution(): Boolean {
                isLoadingTaskList = true
                tasksInQueue.clear()
                for (request in RequestClient.queueGetAll(null)) {
                    if (request.parameters.containsKey("waypointID") && request.parameters["waypointID"] != null) {
                        try {
                            val taskId = request.parameters["waypointID"] as String
                            tasksInQueue.add(taskId.toLong())
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                }

                return super.continueExecution()
            }

            override fun createResponse(jsonObject: JsonObject): TaskListResponse {
                return TaskListResponse(jsonObject)
            }

            /**
             * Clears the loading flag before calling the caller's callback, so that callback can
             * start another reload without hitting the already-loading exception. Auto check-in
             * and the finish text run afterwards.
             */
            override fun onSuccess(response: TaskListResponse) {
                updateLastTaskUpdate()
                isLoadingTaskList = false
                successCallback.invoke()

                startAutoCheckin()

                EventManager.checkFinishText()
            }

            /**
             * Tasks with queued offline requests are swapped for their local copies. Then the
             * database is rebuilt from the response, and status, points, actions and timers are
             * recomputed in that order.
             */
            override fun onWorkerSuccess(response: TaskListResponse) {
                val groupList = response.groupList
                if (tasksInQueue.isNotEmpty()) {
                    // tasks with queued offline requests keep their local state
                    for (group in groupList.values) {
                        val list = ArrayList(group.taskList)
                        val detailsList = ArrayList<TaskData>()
                        val iterator = list.iterator()

                        while (iterator.hasNext()) {
                            val inDb = iterator.next()
                            if (tasksInQueue.contains(inDb.taskId)) {
                                iterator.remove()
                                // The local copy has to be read before databaseSource.clearAll()
                                // below; after the wipe, getTask would no longer find it, and the
                                // task would drop out of the group.
                                val detailsTask = getTask(inDb.taskId)
                                if (detailsTask != null) {
                                    detailsList.add(detailsTask)
                                }
                            }
                        }

                        list.addAll(detailsList)
                        // Local copies are appended at the end, so the list is sorted back by task
                        // number; filterList depends on this order for routing.
                        if (list.size > 1) {
                            list.sortBy { taskData -> taskData.number }
                        }

                        group.taskList = list
                    }
                }

                // Everything is wiped before writing, so groups, actions and tasks missing from
                // the new response do not survive.
                databaseSource.clearAll()

                databaseSource.updateActions(response.groupActionList)
                databaseSource.updateGroups(groupList)

                for (group in groupList.values) {
                    databaseSource.updateTasks(group.taskList)
                }

                shouldUpdateNextTime = false

                updateFirstCheckoutTimestamp()

                // Filtering runs after the raw tasks are stored, then writes the adjusted isInGame
                // and status values back. evaluateActions must follow it, because
                // EventPointsReached reads the recomputed currentPoints.
                filterAllTasks(groupList)

                evaluateActions()
                evaluateEventTimeReachedTimer()
                evaluateTaskTimer()

                hasQrCheckin = response.isHavingQr
                hasArCheckin = response.isHavingAr
                hasPwCheckin = response.isHavingPw
            }

            /**
             * The three failure paths each clear the loading flag after the base handling, so a
             * failed load does not block later reloads.
             */
            override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
                super.onErrorResponse(errorResponse, statusCode)
                isLoadingTaskList = false
            }

            override fun onOfflineException(offlineException: OfflineException) {
                super.onOfflineException(offlineException)
                isLoadingTaskList = false
            }

            override fun onException(exception: ClientException) {
                super.onException(exception)
                isLoadingTaskList = false
            }
        }

        /**
         * Logs one line per task, each prefixed with log, as a single debug message; by default it
         * covers every stored task.
         */
        fun printTaskList(list: List<TaskData> = allTasksList, log: String = "--") {
            val s = StringBuilder()

            for (task in list) {
                s.append(log).append(task).append("\n")
            }

            Logger.d(LOG_TAG, s.toString())
        }

        val allGroups: Map<Long, Group>
            get() = databaseSource.getAllGroups()

        fun getGroupById(groupId: Long): Group? {
            return databaseSource.getGroup(groupId)
        }

        /**
         * Takes the groups that have a fallback, drops those that still have active waypoints, and
         * returns the fallback group ids of the rest. Two groups sharing a fallback yield the same
         * id twice.
         */
        val finalGroupsIds: List<Long>
            get() {
                val finalGroupIdList = ArrayList<Long>()

                val groups = ArrayList(databaseSource.getGroupsWithFallback())
                val iterator = groups.iterator()
                while (iterator.hasNext()) {
                    val group = iterator.next()
                    if (group.hasActiveWaypoints()) {
                        iterator.remove()
                    }
                }

                for (group in groups) {
                    finalGroupIdList.add(group.fallbackGroup)
                }

                return finalGroupIdList
            }

        fun getActions(): List<GroupAction> {
            return databaseSource.getAllActions()
        }

        fun getTask(taskId: Long): TaskData? {
            return databaseSource.getTask(taskId)
        }

        fun getTaskByNr(nr: Int): TaskData? {
            return databaseSource.getTaskByNr(nr)
        }

        fun getTaskWithNextTaskId(nextTaskId: Long): TaskData? {
            return databaseSource.getTaskWithNextTaskId(nextTaskId)
        }

        /**
         * Asks the database for the first played task within the event's countdown task count;
         * when there is none or it has no checkout date, the timestamp becomes 0.
         */
        internal fun updateFirstCheckoutTimestamp() {
            val countDownTaskCount = EventManager.countDownTaskCount
            val checkoutDate = databaseSource.getFirstPlayedTask(countDownTaskCount)?.checkoutDate

            firstCheckoutTimestamp = checkoutDate?.getTimestamp() ?: 0
        }

        /**
         * Resets currentPoints, then filters and stores each group's tasks. Points from all groups
         * add up into the one total.
         */
        private fun filterAllTasks(groupList: Map<Long, Group>) {
            currentPoints = 0

            for (groupId in groupList.keys) {
                val group = groupList[groupId]
                val list = group!!.taskList
                filterList(list)
                databaseSource.updateTasks(list)
            }
        }

        fun updateTask(task: TaskData) {
            databaseSource.updateTask(task)

            updateFirstCheckoutTimestamp()
        }

        /**
         * Stores the task, adds its points if solved, and removes it from the auto-check-in queue.
         * It then moves the route forward, re-evaluates actions and timers, and notifies
         * listeners. The order matters, because evaluateActions reads the updated points and task
         * statuses.
         */
        fun updateTaskAfterSolving(task: TaskData) {
            updateTask(task)

            if (task.status == TaskStatus.Solved) {
                currentPoints += task.points
            }

            autoCheckinSolved(task.taskId)

            // Single and Milestone tasks with a negative nextTask trigger a full re-filter, which
            // also recomputes currentPoints from scratch. Multi tasks advance only when solved.
            // Route and HiddenRoute tasks advance when solved or failed.
            when {
                task.routingType == RoutingType.Single || task.routingType == RoutingType.Milestone -> {
                    if (task.nextTask < 0) {
                        updateAndFilterAllTasks()
                    }
                }
                task.routingType == RoutingType.Multi                                               -> {
                    if (task.status == TaskStatus.Solved) {
                        updateNextTaskAfterSolving(task)
                    }
                }
                (task.routingType == RoutingType.Route || task.routingType == RoutingType.HiddenRoute) -> {
                    if (task.status == TaskStatus.Solved || task.status == TaskStatus.Failed) {
                        updateNextTaskAfterSolving(task)
                    }
                }
            }

            evaluateActions()
            evaluateEventTimeReachedTimer()
            evaluateTaskTimer()

            updateLastTaskUpdate()

            startAutoCheckin()
            EventManager.checkFinishText()

            EventManager.callListener(EventUpdate.POINTS_UPDATE)
        }

        /**
         * Does nothing when nextTask is 0 or points back to the task itself, or when the next task
         * is in another group. Otherwise the next task is put in game, an Inactive one becomes
         * Active, and updateTask also refreshes firstCheckoutTimestamp.
         */
        private fun updateNextTaskAfterSolving(task: TaskData) {
            if (task.nextTask != 0L && task.nextTask != task.taskId) {
                val nextTaskById = getTask(task.nextTask)

                if (nextTaskById != null && nextTaskById.groupId == task.groupId) {
                    nextTaskById.isInGame = true

                    if (nextTaskById.status == TaskStatus.Inactive) {
                        nextTaskById.status = TaskStatus.Active
                    }

                    updateTask(nextTaskById)
                }
            }
        }

        /**
         * Walks one group's tasks in list order and sets isInGame and status in place, without
         * removing anything. passedInactive ends play for the rest of the list. none is true while
         * no unfinished Multi or HiddenRoute task has been seen since the last Single or
         * Milestone. passedFailed is true after an unfinished Route task.
         */
        private fun <L : List<TaskData>> filterList(list: L) {
            var passedInactive = false
            var none = true
            var passedFailed = false

            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val task = iterator.next()

                // Points are counted before the passedInactive check, so solved tasks after the
                // cut-off still add to currentPoints.
                if (task.status == TaskStatus.Solved) {
                    currentPoints += task.points
                }

                // Once set, every remaining task in this group is taken out of play, whatever its
                // routing type.
                if (passedInactive) {
                    task.isInGame = false
                    continue
                }

                when (task.routingType) {
                    RoutingType.Single,
                    RoutingType.Milestone -> {
                        task.isInGame = true
                        if (task.status == TaskStatus.Inactive || task.status == TaskStatus.Active) {
                            // A Single or Milestone task that is not yet done and has a negative
                            // nextTask closes the group. Example: [Single A Active nextTask -1,
                            // Multi B] leaves A in game and B out.
                            if (task.nextTask < 0) {
                                passedInactive = true

                                if (passedFailed && task.status != TaskStatus.Solved) {
                                    task.status = TaskStatus.Inactive
                                }
                            }
                        }

                        // single and milestone tasks reset the route state
                        passedFailed = false
                        none = true
                    }
                    // Only the first unsolved Multi task of a run is in play. Example: [A Solved,
                    // B Active, C Inactive] keeps A and B in game and sets C out of game. An
                    // Inactive first task is made Active.
                    RoutingType.Multi     -> {
                        if (none) {
                            task.isInGame = true
                            if (passedFailed && task.status != TaskStatus.Solved) {
                                task.status = TaskStatus.Inactive
                            } else if (task.status == TaskStatus.Inactive) {
                                task.status = TaskStatus.Active
                            }

                            if (task.status != TaskStatus.Solved) {
                                none = false
                            }
                        } else {
                            task.isInGame = false
                        }
                    }
                    // Each unfinished Route task sets passedFailed, so the tasks after it drop to
                    // Inactive. Example: [A Solved, B Inactive, C Active] makes B Active and C
                    // Inactive, and all three stay in game while none is true.
                    RoutingType.Route     -> {
                        task.isInGame = true

                        if (passedFailed && task.status != TaskStatus.Solved && task.status != TaskStatus.Failed) {
                            task.status = TaskStatus.Inactive
                        } else if (task.status == TaskStatus.Inactive) {
                            task.status = TaskStatus.Active
                        }

                        if (!none) {
                            task.isInGame = false
                        }

                        if (task.status == TaskStatus.Solved || task.status == TaskStatus.Failed) {
                            passedFailed = false
                        } else {
                            passedFailed = true
                        }
                    }
                    // Combines both rules: like Multi, only tasks up to the first unfinished one
                    // are in play. As with Route, tasks after an unfinished Route task are made
                    // Inactive unless solved or failed.
                    RoutingType.HiddenRoute -> {
                        if (none) {
                            task.isInGame = true

                            if (passedFailed && task.status != TaskStatus.Solved && task.status != TaskStatus.Failed) {
                                task.status = TaskStatus.Inactive
                            } else if (task.status == TaskStatus.Inactive) {
                                task.status = TaskStatus.Active
                            }

                            if (task.status != TaskStatus.Solved && task.status != TaskStatus.Failed) {
                                none = false
                            }
                        } else {
                            task.isInGame = false
                        }
                    }
                    else                  -> {}
                }
            }
        }

        /**
         * Replaces any earlier listener, so only the latest callback gets auto-check-in database
         * changes.
         */
        fun setAutoCheckinListener(onDataChanged: () -> Unit) {
            removeAutoCheckinListener()

            autoCheckinDataBaseListener = autoCheckinSource.addListener(onDataChanged)
        }

        @Deprecated(
            "use setAutoCheckinListener instead",
            replaceWith = ReplaceWith(
                "setAutoCheckinListener(onDataChanged)",
                "com.dorvario.managers.TaskListManager.Companion.setAutoCheckinListener"
            )
        )
        fun addAutoCheckinListener(onDataChanged: () -> Unit) {
            setAutoCheckinListener(onDataChanged)
        }

        fun removeAutoCheckinListener() {
            if (autoCheckinDataBaseListener != null) {
                autoCheckinSource.removeListener(autoCheckinDataBaseListener!!)
            }

            autoCheckinDataBaseListener = null
        }

        /**
         * Only runs while the event is active and a user is logged in. It adds every currently
         * callable task id to the queue and fires AUTO_CHECKIN_UPDATE only when at least one task
         * was added.
         */
        fun startAutoCheckin() {
            if (EventManager.eventIsActive() && UserManager.isLoggedIn()) {
                val tasksThatCanBeCalledByAutoCheckin =
                        getTasksThatCanBeCalledByAutoCheckin()

                for (taskData in tasksThatCanBeCalledByAutoCheckin) {
                    autoCheckinSource.add(taskData.taskId)
                }

                if (tasksThatCanBeCalledByAutoCheckin.isNotEmpty()) {
                    EventManager.callListener(EventUpdate.AUTO_CHECKIN_UPDATE)
                }
            }
        }

        /**
         * Resolves the queue's first id through getTask, so the result is null when the queue's
         * entry has no stored task.
         */
        fun getFirstAutoCheckinTask(): TaskData? {
            return getTask(autoCheckinSource.getFirst())
        }

        fun autoCheckinSolved(taskId: Long) {
            autoCheckinSource.remove(taskId)
        }

        fun hasAutoCheckinTask(): Boolean {
            return autoCheckinSource.getSize() > 0
        }

        fun clearAutoCheckIn() {
            autoCheckinSource.clear()
        }

        /**
         * Re-filters the groups as stored in the database; this also recomputes currentPoints from
         * all solved tasks.
         */
        fun updateAndFilterAllTasks() {
            filterAllTasks(allGroups)
        }

        /**
         * Applies every triggered action's setsGroupActivityTo and stores the group. Then it
         * rebuilds teamStatistic from group 0, the activated groups, gadget-activated groups and
         * final groups.
         */
        fun evaluateActions() {
            val serverTimeStamp = EventManager.getCurrentServerTimestamp()
            val secondsSinceEventStart = EventManager.timeSinceEventStart / 1000

            Logger.d(LOG_TAG, "--secondsSinceEventStart: $secondsSinceEventStart")

            Logger.d(LOG_TAG, "--serverTimeStamp: $serverTimeStamp")

            val pointsAchieved = currentPoints
            // When group 0 is missing, an empty Group stands in, so the list still starts with an
            // entry that adds no tasks.
            val groups = arrayListOf(getGroupById(0) ?: Group())

            for (action in getActions()) {
                var activateGroup = false

                when (action.trigger) {
                    GroupTrigger.EventTimeReached        -> activateGroup =
                        action.time <= secondsSinceEventStart
                    GroupTrigger.EventPointsReached      -> activateGroup =
                        action.points <= pointsAchieved
                    GroupTrigger.TaskSolved              -> {
                        val actionTask = getTask(action.taskId)
                        activateGroup =
                            (actionTask != null && actionTask.status == TaskStatus.Solved)
                    }
                    GroupTrigger.TaskFailed              -> {
                        val actionTask = getTask(action.taskId)
                        activateGroup =
                            (actionTask != null && actionTask.status == TaskStatus.Failed)
                    }
                    GroupTrigger.McSolutionSelected      -> {
                        val actionTask = getTask(action.taskId)

                        if (actionTask != null &&
                            (actionTask.status == TaskStatus.Solved || actionTask.status == TaskStatus.Failed)
                        ) {
                            var success = true
                            for (solution in action.solutions) {
                                success =
                                    success && actionTask.userInput.contains(solution)
                            }
                            activateGroup = success
                        }
                    }
                    GroupTrigger.TaskTimeSinceSolvingReached -> {
                        val actionTask = getTask(action.taskId)

                        activateGroup = actionTask != null &&
                                (actionTask.status == TaskStatus.Solved || actionTask.status == TaskStatus.Failed) &&
                                ((actionTask.checkoutTimestamp + action.time * 1000) <= serverTimeStamp)
                    }
                    else                                 -> {}
                }
                if (activateGroup) {
                    val group = getGroupById(action.groupId)

                    if (group != null) {
                        // A triggered action can also switch a group off; the stored group is
                        // updated, but it is only added to the list when it ends up active.
                        group.isActive = action.setsGroupActivityTo

                        databaseSource.updateGroup(group)

                        if (!groups.contains(group) && group.isActive) {
                            groups.add(group)
                        }
                    }
                }
            }

            // Gadget interactions run after the actions and override them: the group is removed
            // from the list and added back only for ActivateGroup, while any other gadget type
            // stores it as inactive.
            val gadgetInteractions = GadgetManager.receivedGroupManipulating

            if (!gadgetInteractions.isEmpty()) {
                for (gadgetInteraction in gadgetInteractions) {
                    val gadget = gadgetInteraction.gadget

                    if (gadget != null) {
                        val groupId = gadget.group
                        val gadgetType = gadget.gadgetType

                        val group = getGroupById(groupId)

                        if (group != null) {
                            var activateGroup = false
                            if (gadgetType == GadgetType.ActivateGroup) {
                                activateGroup = true
                            }

                            group.isActive = activateGroup

                            databaseSource.updateGroup(group)

                            groups.removeAll { g -> g.groupId == group.groupId }
                            if (group.isActive) {
                                groups.add(group)
                            }
                        }
                    }
                }
            }

            // Final fallback groups are always stored as active and added if missing, even when an
            // action or gadget turned them off above.
            for (groupId in ArrayList(finalGroupsIds)) {
                val group = getGroupById(groupId)

                if (group != null) {
                    group.isActive = true

                    databaseSource.updateGroup(group)

                    if (groups.none { g -> g.groupId == group.groupId }) {
                        groups.add(group)
                    }
                }
            }

            val taskDataList = ArrayList<TaskData>()
            for (group in groups) {
                val taskList = group.taskList
                taskDataList.addAll(taskList)
            }

            teamStatistic.initTasksCluster(taskDataList)
        }

        fun hasActiveActionTimer(): Boolean {
            return hasActiveEventTimer || hasActiveTaskTimer
        }

        /**
         * Schedules one countdown per EventTimeReached action whose time is still in the future.
         * Example: eventStart 1_000_000 and action.time 300 gives a timer at 1_300_000, which is
         * skipped if the server time has already passed it.
         */
        fun evaluateEventTimeReachedTimer() {
            hasActiveEventTimer = false
            val currentTimestamp = EventManager.getCurrentServerTimestamp()

            // For countdown events with no played task yet, the current time serves as the start,
            // so every action with a positive time gets a timer counted from now.
            val eventStart = if (EventManager.hasCountdown()) {
                if (firstCheckoutTimestamp > 0) {
                    firstCheckoutTimestamp
                } else {
                    currentTimestamp
                }
            } else {
                EventManager.getEventStartTimestamp()
            }

            val timers = HashMap<String, Long>()

            Logger.d(LOG_TAG, "--currentTimestamp: $currentTimestamp")
            Logger.d(LOG_TAG, "--firstCheckoutTimestamp: $firstCheckoutTimestamp")
            Logger.d(LOG_TAG, "--eventStart: ${EventManager.getEventStartTimestamp()}")

            for (action in databaseSource.getEventTimerActions()) {
                val eventTimeMillis = action.time * 1000
                val actionTimeReachedTimestamp = eventStart + eventTimeMillis

                if (actionTimeReachedTimestamp > currentTimestamp) {
                    timers[TIMER_ACTION_TAG + "-" + action.actionId] =
                            actionTimeReachedTimestamp
                }
            }

            TimerManager.addCountDownTimers(timers)

            hasActiveEventTimer = timers.isNotEmpty()
        }

        /**
         * Schedules one countdown per task-time action whose task is solved or failed, due at the
         * task's checkout time plus action.time seconds; due times already passed are skipped.
         */
        private fun evaluateTaskTimer() {
            hasActiveTaskTimer = false
            val currentTimestamp = EventManager.getCurrentServerTimestamp()

            val timers = HashMap<String, Long>()

            for (action in databaseSource.getTaskTimerActions()) {
                val task = getTask(action.taskId)
                if (task != null) {
                    val taskStatus = task.status

                    if (taskStatus == TaskStatus.Solved || taskStatus == TaskStatus.Failed) {
                        val eventTimeMillis = action.time * 1000
                        val actionTimeReachedTimestamp =
                            task.checkoutTimestamp + eventTimeMillis

                        if (actionTimeReachedTimestamp > currentTimestamp) {
                            timers[TIMER_ACTION_TAG + "-" + action.actionId] =
                                    actionTimeReachedTimestamp
                        }
                    }
                }
            }

            TimerManager.addCountDownTimers(timers)

            hasActiveTaskTimer = timers.isNotEmpty()
        }

        /**
         * Collects non-empty AR remote ids of AR check-in tasks, followed by non-empty AR solution
         * ids; an id used by several tasks appears several times.
         */
        fun getAllARContents(): List<String> {
            val result = ArrayList<String>()

            for (task in databaseSource.getAllTasksWithARCheckin()) {
                val arRemoteId = task.arRemoteId

                if (arRemoteId.isNotEmpty()) {
                    result.add(arRemoteId)
                }
            }

            for (task in databaseSource.getAllTasksWithARSolution()) {
                val arSolutionId = task.arSolutionId

                if (arSolutionId.isNotEmpty()) {
                    result.add(arSolutionId)
                }
            }

            return result
        }

        /**
         * Non-empty AR remote ids of every WithAR task, whether playable or not.
         */
        private val availableARCheckInIds: List<String>
            get() {
                val ids = ArrayList<String>()
                for (task in getTaskListForCheckinType(CheckinType.WithAR)) {
                    val arRemoteId = task.arRemoteId
                    if (arRemoteId.isNotEmpty()) {
                        ids.add(arRemoteId)
                    }
                }

                return ids
            }

        /**
         * Same as availableARCheckInIds, restricted to playable WithAR tasks.
         */
        val playableArCheckinIds: List<String>
            get() {
                val ids = ArrayList<String>()
                for (task in getPlayableTaskListForCheckinType(CheckinType.WithAR)) {
                    val arRemoteId = task.arRemoteId
                    if (arRemoteId.isNotEmpty()) {
                        ids.add(arRemoteId)
                    }
                }

                return ids
            }

        fun reloadTaskList(loadNewList: Boolean = false) {
            reloadTaskList(loadNewList, null, null)
        }

        fun reloadTaskList(
            loadNewList: Boolean = false,
            successCallback: (() -> Unit)?,
            errorCallback: ((IErrorResponse?) -> Unit)?
        ) {
            reloadTaskList(loadNewList, successCallback, errorCallback, true)
        }

        /**
         * Fetches from the server when shouldUpdateNextTime is set or loadNewList is true.
         * Otherwise it fetches only if the local task table is empty, and if not, calls
         * successCallback at once without a request.
         */
        fun reloadTaskList(
            loadNewList: Boolean = false,
            successCallback: (() -> Unit)?,
            errorCallback: ((IErrorResponse?) -> Unit)?,
            showLoading: Boolean
        ) {
            if (shouldUpdateNextTime) {
                reloadNewTaskListFromServer(successCallback, errorCallback, showLoading)
            } else if (loadNewList) {
                reloadNewTaskListFromServer(successCallback, errorCallback, showLoading)
            } else {
                reloadTaskListFromServerIfEmpty(successCallback, errorCallback, showLoading)
            }
        }

        private fun reloadTaskListFromServerIfEmpty(
            successCallback: (() -> Unit)?,
            errorCallback: ((IErrorResponse?) -> Unit)?,
            showLoading: Boolean
        ) {
            if (getAllTaskListCount() <= 0) {
                reloadNewTaskListFromServer(successCallback, errorCallback, showLoading)
            } else {
                successCallback?.invoke()
            }
        }

        private fun reloadNewTaskListFromServer(
            successCallback: (() -> Unit)?,
            errorCallback: ((IErrorResponse?) -> Unit)?,
            showLoading: Boolean
        ) {
            // Throws IllegalStateException while a load is running, so callers must check
            // isLoadingTaskList before forcing a reload.
            if (isLoadingTaskList) throw IllegalStateException("Dorvario task list is already loading")

            GetTaskListController(
                {
                    successCallback?.invoke()
                },
                {
                    errorCallback?.invoke(it)
                },
                showLoading
            ).sendRequest()
        }

        /**
         * Records a new reference timestamp, then notifies the event listeners and sends the
         * task-list filter update.
         */
        internal fun updateLastTaskUpdate() {
            lastTaskUpdate = getTimestampReference()

            EventManager.callListener(EventUpdate.UPDATE_TASK_VIEW)
            NotificationManager.sendTaskListFilterUpdated()
        }

        var sortingColumn = SortingColumn.TaskNumber
            private set
    }
}
