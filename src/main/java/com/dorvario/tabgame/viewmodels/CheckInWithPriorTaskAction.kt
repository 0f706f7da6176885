package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.TaskListManager
import com.dorvario.tasks.TaskData
import kotlinx.coroutines.launch

internal class CheckInWithPriorTaskAction(
    private val task: TaskData,
    private val viewModel: TaskDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        // The task whose next task is this one has to be solved first
        val priorTask = TaskListManager.getTaskWithNextTaskId(task.taskId) ?: return
        // Reached only if some task names this one as next; emitting suspends, so invoke returns
        // before the message is sent.
        viewModel.clientScope.launch {
            PriorTaskNotSolvedMessage(viewModel, task, priorTask).invoke()
        }
    }
}
