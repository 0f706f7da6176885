package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.MapState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

/**
 * Centers the map on the user, keeping the current zoom, tilt and bearing.
 *
 * @param cameraPositionState The current state that is updated with the details of the camera position.
 */
suspend fun followTarget(
    cameraPositionState: CameraPositionState,
    mapState: State<MapState>
) {
    val cameraPosition = CameraPosition.Builder(cameraPositionState.position).target(
        mapState.value.userPosition
    ).build()
    val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
    // Suspends until the 200 ms animation ends; a newer camera move or gesture cancels it and
    // throws CancellationException here.
    cameraPositionState.animate(update, 200) // 200 ms
}
