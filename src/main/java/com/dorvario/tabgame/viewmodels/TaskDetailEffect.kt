/*
 * One-shot signals a task detail view model sends to the UI: outcome sounds, check-in completion,
 * and timer warnings or error messages tied to a task.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.core.BaseEffect
import com.dorvario.tasks.TaskData

sealed class TaskDetailEffect : BaseEffect() {
    object PlaySolvedSound: TaskDetailEffect()
    object PlayFailedSound: TaskDetailEffect()
    object PlayTryAgainSound: TaskDetailEffect()
    object CheckinDone: TaskDetailEffect()
    data class TimerWarning(val task: TaskData): TaskDetailEffect()
    data class ErrorMessage(val task: TaskData, val msg: MsgContent): TaskDetailEffect()
}
