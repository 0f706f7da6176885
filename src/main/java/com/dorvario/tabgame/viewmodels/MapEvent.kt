/*
 * Lists the map actions a screen sends to its view model: map type, follow mode, zoom, bearing,
 * position, sensor bearing, compass, team positions and indoor floors.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.map.IndoorFloor
import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.google.android.gms.maps.model.LatLng

interface MapEvent : BaseEvent {
    fun onToggleMapType()
    fun onUpdateFollowMode(followMode: FollowMode)
    fun onUpdateZoom(zoom: Float)
    fun onUpdateBearing(bearing: Float)
    fun onUpdatePosition(position: LatLng)
    fun onSensorBearingUpdate(bearing: Float)
    fun onShowCompass(show: Boolean = true)
    fun onTeamPositionsUpdated()
    fun onFocusFloor(indoorFloor: IndoorFloor?)
    fun onNextFloor()
    fun onPreviousFloor()
}
