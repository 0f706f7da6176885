package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.EspMapType
import com.dorvario.tabgame.viewmodels.MapState
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel

@Composable
fun taskAndTeamOverlays(
    state: State<TaskListState>,
    mapState: State<MapState>,
    taskListViewModel: TaskListViewModel
) {
    // Hidden tasks get no marker. Each marker's handlers capture its own task. The selection check reads state.value when
    // tapped, not during composition.
    state.value.taskList.filter { it.isNotHidden }.forEach { task ->
        EspMarker(
            mapState = mapState.value,
            taskListState = state.value,
            task = task,
            onClick = selectOrOpenTask(
                task,
                taskListViewModel,
                state
            ), onOpen = openTask(taskListViewModel, task)
        )
    }

    // Only the map values are drawn, and their keys are unused. Team markers do nothing when
    // tapped.
    mapState.value.teamPositions.forEach { entry ->
        TeamPositionMarker(entry.value, teamPositionMarkerNoOp)
    }

    // Floors are drawn in the map's iteration order.
    mapState.value.visibleFloors.forEach { (_, graphic) ->
        EspGroundOverlay(
            floor = graphic
        )
    }

    if (mapState.value.mapType == EspMapType.NONE) {
        // No base map: draw the background overlay instead.
        EspBackgroundGroundOverlay()
    }
}
