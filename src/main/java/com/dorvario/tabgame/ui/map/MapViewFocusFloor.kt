/*
 * Once the camera has stopped, reports its target to the view model and picks which visible indoor
 * floor should have focus.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.map.IndoorFloor
import com.dorvario.tabgame.viewmodels.MapState
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.google.maps.android.compose.CameraPositionState

fun mapViewFocusFloor(
    cameraPositionState: CameraPositionState,
    mapViewModel: MapViewModel,
    mapStateDelegate: State<MapState>,
) {
    // Skipped while the camera is moving, so updates happen only at rest.
    if (!cameraPositionState.isMoving) {
        val target = cameraPositionState.position.target
        mapViewModel.onUpdatePosition(target)

        var selectedFloor: IndoorFloor? = null
        // If several floors with controls contain the target, the last one iterated wins. If none
        // does, null is passed.
        mapStateDelegate.value.visibleFloors.forEach { (_, floor) ->
            if (floor.showFloorControls && floor.isInBounds(target.latitude, target.longitude)) {
                selectedFloor = floor
            }
        }
        mapViewModel.onFocusFloor(selectedFloor)
    }
}
