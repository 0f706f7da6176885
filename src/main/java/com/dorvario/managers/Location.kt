/*
 * Wraps an android.location.Location, held in myLocation, with its own provider string,
 * two-decimal altitude and speed, and distance and bearing helpers that read a latitude or
 * longitude of exactly 0.0 as no position.
 */
package com.dorvario.managers

import kotlin.math.roundToInt

class Location {
    var provider: String = ""
    /**
     * Starts as an empty platform location; only the constructor taking a platform location
     * replaces it, and the others fill this one in.
     */
    var myLocation: android.location.Location = android.location.Location("")
        private set

    constructor(location: android.location.Location) {
        provider = location.provider ?: ""
        myLocation = location
    }

    constructor(provider: String) {
        this.provider = provider
    }

    constructor(lat: Double, lon: Double) {
        provider = ""
        myLocation.provider
        setLatAndLon(lat, lon)
    }

    fun setLatAndLon(lat: Double, lon: Double) {
        myLocation.latitude = lat
        myLocation.longitude = lon
    }

    fun getLatitude() = myLocation.latitude
    fun getLongitude() = myLocation.longitude
    val altitude
        get() = (myLocation.altitude * 100).roundToInt() / 100.0
    var accuracy: Float
        get() = myLocation.accuracy
        set(value) {
            myLocation.accuracy = value
        }
    val speed
        get() = (myLocation.speed * 100).roundToInt() / 100F
    var time: Long
        get() = myLocation.time
        set(timestamp) {
            myLocation.time = timestamp
        }

    fun distanceTo(endLocation: Location?): Float {
        // Returns -1 when the other end is null or any of the four coordinates is exactly 0.0, so
        // a point on the equator or prime meridian counts as missing.
        if (endLocation == null || endLocation.getLatitude() == 0.0 || endLocation.getLongitude() == 0.0
            || getLatitude() == 0.0 || getLongitude() == 0.0)
            return -1F
        val endL = endLocation.myLocation
        return myLocation.distanceTo(endL)
    }

    fun bearingTo(location: Location): Float {
        // Same zero rule, but the fallback is 0, the same value as a bearing due north.
        if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0 || getLatitude() == 0.0 || getLongitude() == 0.0)
            return 0F
        return myLocation.bearingTo(location.myLocation)
    }

    override fun toString(): String {
        return "Location [provider=" + provider + ", lat=" + getLatitude() + ", lon=" + getLongitude() + ", acc=" + accuracy + ", time=" + time + "]"
    }

}
