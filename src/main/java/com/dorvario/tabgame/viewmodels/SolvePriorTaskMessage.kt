/*
 * Emits an inactive-task error effect whose message names priorTask as the one to solve first. The
 * effect is attached to whatever task the view model holds as current when invoke runs.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tasks.TaskData

internal class SolvePriorTaskMessage(
    private val viewModel: TaskDetailViewModel,
    private val priorTask: TaskData,
) {
    suspend operator fun invoke() {
        val data = viewModel.currentTask
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                data,
                MsgContent(
                    LocalizationManager.taskInactive(),
                    LocalizationManager.taskSolvePreviousFirst(priorTask)
                )
            )
        )
    }
}
