/*
 * Mutable record of one group action: ids, a GroupTrigger defaulting to NotSupported, a
 * setsGroupActivityTo flag, and time, points, taskId and solutions values that default to zero,
 * false or empty. toString lists every field.
 */
package com.dorvario.tasks

class GroupAction {


	var actionId: Long = 0
	var groupId: Long = 0
	var trigger = GroupTrigger.NotSupported
	var setsGroupActivityTo = false
	var time: Long = 0
	var points = 0
	var taskId: Long = 0
	var solutions = java.util.ArrayList<String>()

    override fun toString(): String {
        val id = "actionId=" + actionId + ", "
        val gId = "groupId=" + groupId + ", "
        val trig = "trigger=" + trigger + ", "
        val setsActive = "setGroupActivityTo=" + setsGroupActivityTo + ", "
        val time = "time=" + this.time + ", "
        val points = "points=" + this.points + ", "
        val taskId = "taskId=" + this.taskId + ", "
        val solutions = "solutions=" + this.solutions

        return "GroupAction [$id$gId$trig$setsActive$time$points$taskId$solutions]"
    }


}
