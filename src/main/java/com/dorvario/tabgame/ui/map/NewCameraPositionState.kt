package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.MapState
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

/**
 * Creates a [CameraPositionState] with state data from [mapState]
 *
 * @param mapState The state data needed to update the camera position.
 */
fun newCameraPositionState(mapState: State<MapState>): CameraPositionState {
    // Only target and zoom come from mapState. fromLatLngZoom sets tilt and bearing to 0.
    val state = CameraPositionState()
    state.position = CameraPosition.fromLatLngZoom(mapState.value.position, mapState.value.zoom)
    return state;
}
