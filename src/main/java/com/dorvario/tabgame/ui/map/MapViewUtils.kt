/*
 * Converts Location to and from Maps LatLng, and TeamPosition to LatLng, by copying only latitude
 * and longitude.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.managers.Location
import com.dorvario.websocket.models.TeamPosition
import com.google.android.gms.maps.model.LatLng

fun Location.toLatLng(): LatLng = LatLng(getLatitude(), getLongitude())

fun LatLng.toLocation(): Location = Location(latitude, longitude)

fun TeamPosition.toLatLng(): LatLng = LatLng(lat, lng)
