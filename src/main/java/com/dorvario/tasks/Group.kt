/*
 * Mutable model of a task group, holding its ids, active flag, name, TaskData list and GroupAction
 * list. hasActiveWaypoints scans the tasks for one that is both Active and in the game, so an
 * empty list gives false. printWaypoints puts one task per line, while toString reports only the
 * task count. Equality and hashCode use groupId alone, so two Group objects with the same id are
 * equal whatever their other fields hold.
 */
package com.dorvario.tasks

class Group {

	var groupId: Long = 0
	var fallbackGroup: Long = 0
	var isActive = false
	var groupName = ""
	var taskList: MutableList<TaskData> = ArrayList<TaskData>()

    var groupActions = ArrayList<GroupAction>()


    /**
     * returns whether the group has any active tasks in the game
     * @return whether the group has any active tasks in the game
     */
    fun hasActiveWaypoints(): Boolean {
        for (data in taskList) {
            if (data.status == TaskStatus.Active && data.isInGame) {
                return true
            }
        }
        return false
    }

    fun printWaypoints(): String {
        val builder = StringBuilder()
        for (task in taskList) builder.append(task.toString() + "\n")
        return builder.toString()
    }

    override fun toString(): String {
        val tId = "groupId=" + groupId + ", "
        val fb = "fallback=" + fallbackGroup + ", "
        val active = "isActive=" + isActive + ", "
        val name = "name=" + groupName + ", "
        val count = "tasksCount=" + taskList.size + ", "

        return "Group [$tId$fb$active$name$count]"
    }

    override fun equals(other: Any?): Boolean {
        if (other is Group) {
            if (groupId == other.groupId)
                return true
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {
        return groupId.hashCode()
    }
}
