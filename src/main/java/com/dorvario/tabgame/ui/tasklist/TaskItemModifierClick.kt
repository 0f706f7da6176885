package com.dorvario.tabgame.ui.tasklist

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData

/**
 * Click handler for a task row: clicking a task that is not selected selects it through the view
 * model, and clicking the task that is already selected asks to open it. The selection is read
 * when the click happens, not when the handler is built.
 */
internal class TaskItemModifierClick(
    private val task: TaskData,
    private val taskListViewModel: TaskListViewModel,
    private val taskListState: State<TaskListState>,
) : () -> Unit {
    override fun invoke() {
        if (task.isSameAs(taskListState.currentTaskListState().selectedTask)) {
            taskListViewModel.onWantToOpen(task)
        } else {
            taskListViewModel.onSelect(task)
        }
    }
}
