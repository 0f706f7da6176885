/*
 * Emits a not-in-range error effect for the task passed in rather than the view model's current
 * task. The range text comes from that task's getRangeForCheckin(false).
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tasks.TaskData

internal class NotInRangeCheckInMessage(
    private val viewModel: TaskDetailViewModel,
    private val task: TaskData
) {
    suspend operator fun invoke() {
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                task,
                MsgContent(
                    LocalizationManager.taskNotInRange(),
                    LocalizationManager.taskNotInRangeMsg(task.getRangeForCheckin(false))
                )
            )
        )
    }
}
