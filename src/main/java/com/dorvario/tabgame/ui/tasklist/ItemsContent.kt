/*
 * Draws one task row of a lazy list. The item at the given index is cast to TaskData and given a
 * click modifier that selects or opens it. It is then drawn as a tile or a list item, depending on
 * the current view type. Dimming comes from an unselected flag, a derived state remembered per
 * item and recomputed from the shared task list state.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorvario.tabgame.viewmodels.DeviceLocationState
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewType
import com.dorvario.tasks.TaskData

class ItemsContent(
    private val items: List<Any>,
    private val taskListViewModel: TaskListViewModel,
    private val taskListState: State<TaskListState>,
    private val locationState: State<DeviceLocationState>,
    private val isScrolling: State<Boolean>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Throws if the slot holds anything but TaskData or the index is outside items.
        val item =  (items[index] as TaskData)
        val modifier = Modifier.clickable(onClick = TaskItemModifierClick(item, taskListViewModel, taskListState))

        // whether another, visible task is currently selected
        val isUnSelected = remember(item) { derivedStateOf(TaskIsUnSelected(item, taskListState)) }

        // The view type is read during composition, so switching it redraws every row in the other
        // layout; only tiles receive the scrolling flag.
        if (taskListState.currentTaskListState().listViewType == TaskListViewType.TILES) {
            TaskTilesView(
                locationState = locationState.value,
                modifier = modifier,
                isUnSelected = isUnSelected.value,
                task = item,
                isScrolling = isScrolling.value,
            )
        } else {
            TaskItem(
                locationState = locationState.value,
                modifier = modifier,
                isUnSelected = isUnSelected.value,
                task = item,
            )
        }
    }
}

/** The task list state as it is now; read when called, not when captured. */
internal fun State<TaskListState>.currentTaskListState(): TaskListState = value
