/*
 * Holds the map screen's immutable UI snapshot, which MapViewModel replaces through copy() on
 * every change, so the manager-backed defaults are read only when a MapState is built without
 * those arguments.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocationManager
import com.dorvario.map.IndoorFloor
import com.dorvario.map.IndoorMap
import com.dorvario.tabgame.ui.map.toLatLng
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.TeamPosition
import com.google.android.gms.maps.model.LatLng

/**
 * With no current fix, userPosition and position both fall back to the event location. mapType
 * starts as NONE when the event has the map disabled. visibleFloors is derived from whichever
 * indoorMaps value was passed.
 */
data class MapState(
    val userPosition: LatLng = LocationManager.getCurrentLocation()?.toLatLng()
        ?: LocationManager.eventLocation.toLatLng(),
    val mapType: EspMapType = if(EventManager.isMapEnabled()) EspMapType.NORMAL else EspMapType.NONE,
    val followMode: FollowMode = FollowMode.NONE,
    val zoom: Float = 15f,
    val bearing: Float = 0f,
    val position: LatLng = LocationManager.getCurrentLocation()?.toLatLng()
        ?: LocationManager.eventLocation.toLatLng(),
    val sensorBearing: Float = 0f,
    val showCompass: Boolean = false,
    val teamPositions: HashMap<Long, TeamPosition> = WebSocketManager.teamPositions,
    val indoorMaps: List<IndoorMap> = EventManager.indoorMaps,
    val visibleFloors: HashMap<Int, IndoorFloor> = initVisibleFloors(indoorMaps),
    val focusedFloor: IndoorFloor? = null
): BaseState()
