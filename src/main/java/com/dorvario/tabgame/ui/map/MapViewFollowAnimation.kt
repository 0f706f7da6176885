/*
 * Animates the camera to match the follow mode stored in the map state. Each branch builds from
 * the current camera position, so any property it does not set keeps its present value. Modes not
 * listed leave the camera untouched.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.FollowMode
import com.dorvario.tabgame.viewmodels.MapState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

suspend fun mapViewFollowAnimation(
    cameraPositionState: CameraPositionState,
    mapStateDelegate: State<MapState>,
) {
    when (mapStateDelegate.value.followMode) {
        // NONE only levels the view: bearing and tilt return to 0, while target and zoom stay
        // where they are.
        FollowMode.NONE -> {
            cameraPositionState.animate(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder(cameraPositionState.position)
                        .bearing(0f)
                        .tilt(0f)
                        .build()
                ),
                CAMERA_ANIMATION_DURATION,
            )
        }
        // TARGET centres on the user position at the stored zoom and resets to a flat, north-up
        // view.
        FollowMode.TARGET -> {
            cameraPositionState.animate(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder(cameraPositionState.position)
                        .target(mapStateDelegate.value.userPosition)
                        .zoom(mapStateDelegate.value.zoom)
                        .bearing(0f)
                        .tilt(0f)
                        .build()
                ),
                CAMERA_ANIMATION_DURATION,
            )
        }
        // COMPASS centres on the user and tilts to 45 degrees. It keeps the current bearing and
        // zoom rather than resetting them.
        FollowMode.COMPASS -> {
            cameraPositionState.animate(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder(cameraPositionState.position)
                        .target(mapStateDelegate.value.userPosition)
                        .tilt(45f)
                        .build()
                ),
                CAMERA_ANIMATION_DURATION,
            )
        }
        else -> {}
    }
}
