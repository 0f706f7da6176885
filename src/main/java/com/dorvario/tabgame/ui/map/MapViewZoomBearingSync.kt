/*
 * Copies the camera's current zoom and bearing into the view model from a coroutine launched in
 * the given scope.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.MapViewModel
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun mapViewZoomBearingSync(
    coroutineScope: CoroutineScope,
    mapViewModel: MapViewModel,
    cameraPositionState: CameraPositionState,
) {
    // The position is read inside the coroutine, so both values reflect the camera at the time it
    // runs.
    coroutineScope.launch {
        mapViewModel.onUpdateZoom(cameraPositionState.position.zoom)
        mapViewModel.onUpdateBearing(cameraPositionState.position.bearing)
    }
}
