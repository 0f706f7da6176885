/*
 * Opens a marker's info window only when its task matches the currently selected task.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tasks.TaskData
import com.google.maps.android.compose.MarkerState

fun espMarkerShowInfoWindow(task: TaskData, taskListState: TaskListState, markerState: MarkerState) {
    if (task.isSameAs(taskListState.selectedTask)) {
        markerState.showInfoWindow()
    }
}
