/*
 * Emits an inactive-task error effect for the given task, with a message naming priorTask as the
 * one to solve first. Unlike SolvePriorTaskMessage, the effect's task is the constructor argument.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tasks.TaskData

internal class PriorTaskNotSolvedMessage(
    private val viewModel: TaskDetailViewModel,
    private val task: TaskData,
    private val priorTask: TaskData,
) {
    suspend operator fun invoke() {
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                task,
                MsgContent(
                    LocalizationManager.taskInactive(),
                    LocalizationManager.taskSolvePreviousFirst(priorTask)
                )
            )
        )
    }
}
