/*
 * Turns each task list effect from the view model into a message dialog on MainActivity, with
 * titles and texts from LocalizationManager. The two range warnings pass the task's check-in
 * range, and the inactive case names the task that must be solved first. The timer warning adds OK
 * and cancel callbacks, and the OK callback decides whether check-in proceeds.
 */
package com.dorvario.tabgame.ui.home

import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.TaskListEffect
import kotlinx.coroutines.flow.FlowCollector

class TaskListEffectCollector<T>(
    private val activity: MainActivity
): FlowCollector<TaskListEffect> {
    override suspend fun emit(value: TaskListEffect) {
        when(value) {
            is TaskListEffect.AutoCheckinWarning -> {
                activity.let {
                    // Passes true to getRangeForCheckin, while OutOfRange below passes false; both
                    // use the same title.
                    it.mainViewModel.onShowMessage(
                        MsgContent(
                            title = LocalizationManager.taskNotInRange(),
                            msg = LocalizationManager.taskNotInRangeMsg(value.task.getRangeForCheckin(true))
                        )
                    )
                }
            }
            is TaskListEffect.EventInactive -> {
                // EventInactive uses fixed texts that carry no task data.
                activity.let {
                    it.mainViewModel.onShowMessage(
                        MsgContent(
                            title = LocalizationManager.taskEventNotActive(),
                            msg = LocalizationManager.errorCodeEventIsInactive()
                        )
                    )
                }
            }
            is TaskListEffect.OutOfRange -> {
                activity.let {
                    it.mainViewModel.onShowMessage(
                        MsgContent(
                            title = LocalizationManager.taskNotInRange(),
                            msg = LocalizationManager.taskNotInRangeMsg(value.task.getRangeForCheckin(false))
                        )
                    )
                }
            }
            is TaskListEffect.TaskInactive -> {
                // If getTaskWithNextTaskId returns null, no dialog is shown; otherwise the
                // returned task is named in the message.
                TaskListManager.getTaskWithNextTaskId(value.task.taskId)?.let {
                    activity.let { main ->
                        main.mainViewModel.onShowMessage(
                            MsgContent(
                                title = LocalizationManager.taskInactive(),
                                msg = LocalizationManager.taskSolvePreviousFirst(it)
                            )
                        )
                    }
                }
            }
            is TaskListEffect.TimerWarning -> {
                activity.let {
                    // OK hands the effect to TimerWarningConfirmAction, which tries the check-in
                    // again and opens the detail dialog on success; cancel does nothing.
                    it.mainViewModel.onShowMessage(
                        MsgContent(
                            title = LocalizationManager.menuTask(),
                            msg = LocalizationManager.taskTimeWarning(value.task.answerTimeLimitAsString),
                            onOk = TimerWarningConfirmAction(activity, value),
                            onCancel = TimerWarningDismissAction
                        )
                    )
                }
            }
        }
    }
}
