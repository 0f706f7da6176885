/*
 * Builds a tap handler that reads the selection at tap time. If the task isSameAs the selected one
 * it opens it, and otherwise it selects it, so a second tap opens the task.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData

fun selectOrOpenTask(task: TaskData, model: TaskListViewModel, taskListState: State<TaskListState>): () -> Unit =  {
    if (task.isSameAs(taskListState.value.selectedTask)) {
        model.onWantToOpen(task)
    } else {
        model.onSelect(task)
    }
}
