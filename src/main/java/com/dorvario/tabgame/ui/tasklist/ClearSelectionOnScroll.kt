/*
 * Clears the task selection through the view model while the list is scrolling, unless the task
 * detail dialog is open, so an open dialog keeps its selected task.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel

internal suspend fun clearSelectionOnScroll(
    lazyListState: LazyListState,
    taskListViewModel: TaskListViewModel,
    taskListState: State<TaskListState>
) {
    if (lazyListState.isScrollInProgress &&
        !taskListState.currentTaskListState().showTaskDetailDialog
    ) {
        taskListViewModel.onSelect(null)
    }
}
