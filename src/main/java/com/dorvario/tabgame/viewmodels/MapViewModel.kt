/*
 * Drives the map screen through one MapState flow that UI events, location callbacks and websocket
 * team updates all rewrite with StateFlow.update and copy(), plus a separate effect stream. On
 * creation it registers as the LocationManager listener and sets the websocket team-position
 * callback. It unregisters from LocationManager in onCleared. Because it implements MapEvent
 * itself, the UI's event calls land on its own override methods.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.EventManager
import com.dorvario.managers.Location
import com.dorvario.managers.LocationListener
import com.dorvario.managers.LocationManager
import com.dorvario.map.IndoorFloor
import com.dorvario.tabgame.ui.map.toLatLng
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.websocket.WebSocketManager
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MapViewModel : SharedViewModel<MapState, MapEffect, MapEvent>(), LocationListener, MapEvent {
    /**
     * The initial state reads the current location, the map-enabled flag, team positions and
     * indoor maps once, at construction.
     */
    private val _state = MutableStateFlow(MapState())
    override val state: StateFlow<MapState> = _state.asStateFlow()

    /**
     * With the default replay of zero, an effect emitted while nothing collects is dropped.
     */
    private val _effect = MutableSharedFlow<MapEffect>()
    override val effect: SharedFlow<MapEffect> = _effect.asSharedFlow()

    override val event: MapEvent = this

    init {
        // Assigning the property replaces any earlier callback. Updates for the player's own team
        // are ignored, so only other teams' moves refresh teamPositions.
        WebSocketManager.teamPositionListener = { teamId, _ ->
            if (teamId != EventManager.teamId) {
                onTeamPositionsUpdated()
            }
        }
        // Registering routes fixes to onLocationUpdate, which moves userPosition only, while the
        // camera position is changed solely by onUpdatePosition.
        LocationManager.addListener(this)
    }

    override fun onCleared() {
        // Unregistering here stops LocationManager from holding and calling a cleared view model.
        LocationManager.removeListener(this)
        super.onCleared()
    }

    override fun onLocationUpdate(location: Location) {
        _state.update {
            it.copy(userPosition = location.toLatLng())
        }
    }

    /**
     * Acts only when the event allows a map: NORMAL becomes SATELLITE, and any other type,
     * including NONE, becomes NORMAL.
     */
    override fun onToggleMapType() {
        if (EventManager.isMapEnabled()) {
            if (_state.value.mapType == EspMapType.NORMAL) {
                _state.update {
                    it.copy(mapType = EspMapType.SATELLITE)
                }
            } else {
                _state.update {
                    it.copy(mapType = EspMapType.NORMAL)
                }
            }
        }
    }

    override fun onUpdateFollowMode(followMode: FollowMode) {
        _state.update {
            _state.value.copy(followMode = followMode)
        }
    }

    override fun onUpdateZoom(zoom: Float) {
        _state.update {
            it.copy(zoom = zoom)
        }
    }

    override fun onUpdateBearing(bearing: Float) {
        _state.update {
            it.copy(bearing = bearing)
        }
    }

    override fun onUpdatePosition(position: LatLng) {
        _state.update {
            it.copy(position = position)
        }
    }

    override fun onSensorBearingUpdate(bearing: Float) {
        _state.update {
            it.copy(sensorBearing = bearing)
        }
    }

    override fun onShowCompass(show: Boolean) {
        _state.update {
            it.copy(showCompass = show)
        }
    }

    /**
     * Re-reads WebSocketManager.teamPositions instead of using the values passed to the callback.
     */
    override fun onTeamPositionsUpdated() {
        _state.update {
            it.copy(teamPositions = WebSocketManager.teamPositions)
        }
    }

    override fun onFocusFloor(indoorFloor: IndoorFloor?) {
        _state.update {
            it.copy(focusedFloor = indoorFloor)
        }
    }

    /**
     * Does nothing without a focused floor or when that floor's map is not in indoorMaps.
     * Otherwise the focused floor is swapped for its map's next floor in visibleFloors. For
     * example, {3: F3} with F3 focused becomes {4: F4} with F4 focused, while other maps' entries
     * stay.
     */
    override fun onNextFloor() {
        _state.value.focusedFloor?.let { indoorFloor ->
            indoorFloor.getIndoorMap(_state.value.indoorMaps)?.let { indoorMap ->
                val nextFloor = indoorMap.getNextFloor(indoorFloor)
                // A fresh HashMap keeps the map held by the previous state from being mutated.
                val visibleFloors = HashMap(_state.value.visibleFloors)
                visibleFloors.remove(indoorFloor.floorId)
                visibleFloors[nextFloor.floorId] = nextFloor
                _state.update {
                    it.copy(
                        visibleFloors = visibleFloors,
                        focusedFloor = nextFloor
                    )
                }
            }
        }
    }

    /**
     * Same steps as onNextFloor, using the map's previous floor instead.
     */
    override fun onPreviousFloor() {
        _state.value.focusedFloor?.let { indoorFloor ->
            indoorFloor.getIndoorMap(_state.value.indoorMaps)?.let { indoorMap ->
                val previousFloor = indoorMap.getPreviousFloor(indoorFloor)
                val visibleFloors = HashMap(_state.value.visibleFloors)
                visibleFloors.remove(indoorFloor.floorId)
                visibleFloors[previousFloor.floorId] = previousFloor
                _state.update {
                    it.copy(
                        visibleFloors = visibleFloors,
                        focusedFloor = previousFloor
                    )
                }
            }
        }
    }
}
