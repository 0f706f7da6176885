package com.dorvario.tabgame.ui.tasklist

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tasks.TaskData

/**
 * Returns true only when a visible task is selected and that task is not this one. With no
 * selection, or a hidden one, no row counts as unselected. The state is read at each evaluation,
 * so the derived state follows selection changes.
 */
internal class TaskIsUnSelected(
    private val task: TaskData,
    private val taskListState: State<TaskListState>
) : () -> Boolean {
    override fun invoke(): Boolean =
        taskListState.currentTaskListState().selectedTask != null &&
            taskListState.currentTaskListState().selectedTask?.isNotHidden == true &&
            task.isNotSameAs(taskListState.currentTaskListState().selectedTask)
}
