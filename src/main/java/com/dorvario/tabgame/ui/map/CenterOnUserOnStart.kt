/*
 * Starts a one-off camera animation that centers the map on the user's current position.
 * centerOnUserOnStart launches animateToUser in the given scope and returns at once, so the caller
 * does not wait for the camera to arrive.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.MapState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun centerOnUserOnStart(
    coroutineScope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    mapState: State<MapState>
) {
    coroutineScope.launch {
        animateToUser(cameraPositionState, mapState)
    }
}

/**
 * Moves the camera onto the user's position, keeping zoom, tilt and bearing.
 */
suspend fun animateToUser(cameraPositionState: CameraPositionState, mapState: State<MapState>) {
    // The user position is read once, when the animation starts, so later movement is not
    // followed.
    cameraPositionState.animate(
        CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder(cameraPositionState.position).target(mapState.value.userPosition).build()
        ), CAMERA_ANIMATION_DURATION
    )
}
