/*
 * Builds the starting floor visibility for all indoor maps, keyed by floorId.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.map.IndoorFloor
import com.dorvario.map.IndoorMap

private const val LOG_TAG = "MapViewModel"

internal fun initVisibleFloors(indoorMaps: List<IndoorMap>): HashMap<Int, IndoorFloor> {
    val visibleFloors = HashMap<Int, IndoorFloor>()
    indoorMaps.forEach { indoorMap ->
        for (indoorFloor in indoorMap.indoorFloors) {
            // A later floor with the same floorId overwrites an earlier one, even across maps.
            // Maps without floor controls add every floor.
            visibleFloors[indoorFloor.floorId] = indoorFloor
            // Maps with floor controls start with only their first floor visible
            if (indoorMap.showFloorControls) {
                break
            }
        }
    }
    return visibleFloors
}
