package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.Location
import com.dorvario.managers.LocationManager
import com.dorvario.tabgame.viewmodels.core.BaseState

/**
 * The device's last known location; screens that show distances recompose when it changes.
 */
data class DeviceLocationState(
    val currentLocation: Location? = LocationManager.getCurrentLocation()
) : BaseState()
