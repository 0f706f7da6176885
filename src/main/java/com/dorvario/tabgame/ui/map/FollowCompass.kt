/*
 * Animates the camera to the user's position while rotating it to the device's sensor bearing, so
 * the map turns with the phone. Zoom and tilt carry over from the current camera. Each call reads
 * the state once, so it must be called again to keep following.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.MapState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

suspend fun followCompass(
    cameraPositionState: CameraPositionState,
    mapState: State<MapState>
) {
    val cameraPosition = CameraPosition.Builder(cameraPositionState.position)
        .target(mapState.value.userPosition) // update center to current user position
        .bearing(mapState.value.sensorBearing) // add device bearing
        .build()
    val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
    cameraPositionState.animate(update,200) // 200 ms
}
