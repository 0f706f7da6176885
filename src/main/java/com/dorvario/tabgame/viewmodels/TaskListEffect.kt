/*
 * One-off task list outcomes, each a data class holding the task involved.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEffect
import com.dorvario.tasks.TaskData

/**
 * Sealed, so a when over it needs no else branch.
 */
sealed class TaskListEffect : BaseEffect() {
    data class AutoCheckinWarning(val task: TaskData) : TaskListEffect()
    data class TaskInactive(val task: TaskData) : TaskListEffect()
    data class OutOfRange(val task: TaskData) : TaskListEffect()
    data class EventInactive(val task:TaskData) : TaskListEffect()
    data class TimerWarning(val task: TaskData) : TaskListEffect()
}
