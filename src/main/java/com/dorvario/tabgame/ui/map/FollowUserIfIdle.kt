/*
 * Starts one camera step that follows the user, chosen by the follow mode, without waiting for it
 * to finish. Modes other than TARGET and COMPASS leave the camera untouched.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.FollowMode
import com.dorvario.tabgame.viewmodels.MapState
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun followUserIfIdle(
    coroutineScope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    mapState: State<MapState>
) {
    // Skipping while the camera moves keeps animations from stacking up or fighting a user
    // gesture.
    if (!cameraPositionState.isMoving) {
        if (mapState.value.followMode == FollowMode.TARGET) {
            coroutineScope.launch { followTarget(cameraPositionState, mapState) }
        } else if (mapState.value.followMode == FollowMode.COMPASS) {
            coroutineScope.launch { followCompass(cameraPositionState, mapState) }
        }
    }
}
