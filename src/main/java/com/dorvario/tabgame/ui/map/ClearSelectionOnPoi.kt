/*
 * Builds a point-of-interest click handler that clears the selected task, ignoring which place was
 * tapped.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.google.android.gms.maps.model.PointOfInterest

fun clearSelectionOnPoi(model: TaskListViewModel): (PointOfInterest) -> Unit =
    { model.onSelect(null) }
