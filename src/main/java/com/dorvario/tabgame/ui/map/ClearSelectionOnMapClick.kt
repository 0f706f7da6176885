/*
 * Builds a map-click handler that clears the selected task; the tapped coordinates are ignored.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.google.android.gms.maps.model.LatLng

fun clearSelectionOnMapClick(model: TaskListViewModel): (LatLng) -> Unit =
    { model.onSelect(null) }
