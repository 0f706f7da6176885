/*
 * Animates the map camera to centre on the selected task. The builder starts from the current
 * camera position, so zoom, bearing and tilt stay as they are.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskListState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

suspend fun mapViewAnimateToTask(
    cameraPositionState: CameraPositionState,
    taskListStateDelegate: State<TaskListState>,
) {
    val selectedTask = taskListStateDelegate.value.selectedTask
    // Nothing happens when no task is selected or the selected task is hidden, so the camera stays
    // put.
    if (selectedTask != null && selectedTask.isNotHidden) {
        cameraPositionState.animate(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder(cameraPositionState.position)
                    .target(selectedTask.getLocation().toLatLng())
                    .build()
            ),
            CAMERA_ANIMATION_DURATION,
        )
    }
}
