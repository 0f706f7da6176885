/*
 * Drops follow mode to NONE when the user's gesture started the camera move, so following stops as
 * soon as the user moves the map by hand.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.FollowMode
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.CameraPositionState

fun mapViewFollowModeOnGesture(
    cameraPositionState: CameraPositionState,
    mapViewModel: MapViewModel,
) {
    if (cameraPositionState.cameraMoveStartedReason == CameraMoveStartedReason.GESTURE) {
        mapViewModel.onUpdateFollowMode(FollowMode.NONE)
    }
}
