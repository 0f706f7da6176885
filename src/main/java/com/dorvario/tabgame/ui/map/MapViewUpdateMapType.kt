/*
 * Translates the map type in the app's map state into the Maps Compose MapType and writes it into
 * the map properties state.
 */
package com.dorvario.tabgame.ui.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.EspMapType
import com.dorvario.tabgame.viewmodels.MapState
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType

fun mapViewUpdateMapType(
    mapPropertiesDelegate: MutableState<MapProperties>,
    mapStateDelegate: State<MapState>,
) {
    // copy keeps every other property. Assigning a new value to the MutableState lets Compose see
    // the change. The when has no else, so each EspMapType value needs a branch here.
    mapPropertiesDelegate.value = mapPropertiesDelegate.value.copy(
        mapType = when (mapStateDelegate.value.mapType) {
            EspMapType.NORMAL -> MapType.NORMAL
            EspMapType.SATELLITE -> MapType.SATELLITE
            EspMapType.NONE -> MapType.NONE
        }
    )
}
