/*
 * Computes the current team's statistics from a task list: initTasksCluster resets all counters,
 * folds each task into totals, solved and failed counts and per-coin clusters, then derives open
 * points and tasks and sorts the clusters. Team name and icon are read from EventManager once at
 * construction, while rank is read on each access.
 */
package com.dorvario.models

import com.dorvario.managers.EventManager
import com.dorvario.system.StringHelper
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

class MyTeamStatistic() : HSTeam() {

    var openPoints = 0
        internal set

    var openTasks = 0
        internal set

    var totalPoints = 0
        internal set

    var totalTasks = 0
        internal set

    private val clusters = ArrayList<Cluster>()

    init {
        teamName = EventManager.getTeamName()
        imagePath = EventManager.teamIconFile?.fileUrl ?: ""
    }

    val rank: String
        get() = EventManager.teamRank

    /**
     * Percent of tasks solved or failed: 3 solved and 1 failed of 8 gives 50.0; with no tasks it
     * is 0.0 rather than a division by zero.
     */
    val progress: Double
        get() = if (totalTasks == 0)
            0.0
        else
            (correct + failed) * 1.0 / (totalTasks * 1.0) * 100

    val progressString: String
        get() = StringHelper.asString(progress, 2)

    val taskCluster: List<Cluster>
        get() = clusters

    /**
     * Konstruktor für statistics
     */
    constructor(taskList: List<TaskData>) : this() {
        this.initTasksCluster(taskList)
    }


    internal fun initTasksCluster(taskList: List<TaskData>) {
        // Counters must be zeroed first, since addTaskDataToCluster only adds onto them.
        clearTaskCluster()
        for (data in taskList) {
            addTaskDataToCluster(data)
        }
        // Failed points are neither earned nor open: 100 total, 40 solved and 10 failed leave 50
        // open.
        openPoints = totalPoints - points - taskList.filter { it.status == TaskStatus.Failed }.sumOf { it.points }
        openTasks = totalTasks - correct - failed
        if (clusters.size > 1) {
            clusters.sortWith(Comparator { o1, o2 -> o2.taskCount.compareTo(o1.taskCount) })
        }
    }

    private fun addTaskDataToCluster(task: TaskData) {

        // Tasks are grouped by coin; a cluster for coinNr "20" is never listed, so such tasks
        // count in totals but in no cluster.
        val cluster = clusters.firstOrNull { it.coin == task.coin }
            ?: Cluster().apply {
                coin = task.coin
                coinWithPersonId = task.coinWithPersonId
                defaultCoinImage = task.defaultCoinImage
                if (task.coinNr != "20") {
                    clusters.add(this)
                }
            }

        totalPoints += task.points
        totalTasks++

        when (task.status) {
            TaskStatus.Solved -> {
                cluster.taskCount++
                correct++
                points += task.points
            }
            TaskStatus.Failed -> {
                cluster.taskCount++
                failed++
            }
            TaskStatus.Active -> {
                if (task.isCheckedin) {
                    unfinished++
                }
            }
            else -> {
            }
        }
    }

    private fun clearTaskCluster() {
        clusters.clear()
        totalPoints = 0
        openPoints = 0
        totalTasks = 0
        openTasks = 0
        place = 0
        points = 0
        correct = 0
        failed = 0
        unfinished = 0
    }


    override fun toString(): String {
        return super.toString() + " Clusters=" + clusters
    }

    private companion object {

        private const val LOG_TAG = "MyStatisticTeam"
    }
}
