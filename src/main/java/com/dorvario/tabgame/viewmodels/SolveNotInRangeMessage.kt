/*
 * Emits a not-in-range error effect for the view model's current task, read when invoke runs. The
 * range text comes from that same task's getRangeForCheckin(false). It differs from
 * NotInRangeCheckInMessage only in where the task comes from.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent

internal class SolveNotInRangeMessage(private val viewModel: TaskDetailViewModel) {
    suspend operator fun invoke() {
        val data = viewModel.currentTask
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                data,
                MsgContent(
                    LocalizationManager.taskNotInRange(),
                    LocalizationManager.taskNotInRangeMsg(
                        viewModel.currentTask.getRangeForCheckin(
                            false
                        )
                    )
                )
            )
        )
    }
}
