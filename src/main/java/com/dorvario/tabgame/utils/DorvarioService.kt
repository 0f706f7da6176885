/*
 * Android bound service that relays location fixes from DorvarioLocationClient into
 * LocationManager. onCreate configures the client from LocationManager settings and makes this its
 * listener. A bound activity gets the instance through MyBinder and calls onBindCallFromActivity
 * or startLocationUpdates, both of which stop the client instead when EventManager reports GPS
 * disabled. While running, the client asks onLocationCall whether to continue, which shuts
 * everything down once no current activity exists. It takes a fallback from
 * onCurrentLocationIsNull and delivers fixes that are stored as the current location.
 */
package com.dorvario.tabgame.utils

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.IBinder
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.DorvarioCoreService
import com.dorvario.location.DorvarioLocationClient
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocationManager
import com.dorvario.managers.SettingsManager

/**
 * This service is used to get the user's location and update the current location
 * in the LocationManager.
 */
class DorvarioService : DorvarioCoreService(), DorvarioLocationClient.OnDorvarioLocationClientListener {

    companion object {
        private const val LOG_TAG = "DorvarioService"
    }

    private var dorvarioLocationClient = DorvarioLocationClient()

    override fun getLanguage(base: Context?): String? = SettingsManager.selectedLanguage

    override fun onCreate() {
        dorvarioLocationClient.setDorvarioLocationClientListener(this)
        // Distance filtering is always off here; accuracy checking and logging follow
        // LocationManager.
        dorvarioLocationClient.doDistanceCheck = false
        dorvarioLocationClient.doAccuracyCheck = LocationManager.doAccuracyCheck
        dorvarioLocationClient.showLogs = LocationManager.showLogs
    }

    override fun onDestroy() {
        stopLocationUpdates()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        return MyBinder()
    }

    /**
     * This method is called by an activity bound to this service. It starts or stops the
     * location updates.
     */
    fun onBindCallFromActivity() {
        // A disabled GPS takes precedence; otherwise updates start only when LocationManager
        // allows the client to run.
        if (EventManager.isGPSDisabled()) stopLocationUpdates()
        else if(LocationManager.shouldRunLocationClient) startLocationUpdates()
    }

    /**
     * This method starts the location update process.
     */
    fun startLocationUpdates() {
        // The isRunning check keeps a second call from starting the client again.
        if(EventManager.isGPSDisabled()) stopLocationUpdates()
        else if (!dorvarioLocationClient.isRunning()) dorvarioLocationClient.startLocationUpdates()
    }

    /**
     * This method stops the location update process.
     */
    fun stopLocationUpdates() {
        dorvarioLocationClient.stopLocationUpdates()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A start with no current activity stops the service immediately, though START_STICKY is
        // still returned.
        if (DorvarioCoreApplication.getCurrentActivity() == null) stopSelf()
        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onLocationCall(): Boolean {
        if(DorvarioCoreApplication.getCurrentActivity() == null) {
            stopLocationUpdates()
            stopSelf()
            return false
        }
        return true
    }

    /**
     * Falls back to the stored current location, and to the event location when none is stored.
     */
    override fun onCurrentLocationIsNull() = LocationManager.getCurrentLocation()?.myLocation ?: LocationManager.eventLocation.myLocation

    /**
     * A null fix is ignored, so the previous current location remains.
     */
    override fun onLocationUpdated(location: Location?) { location?.let { LocationManager.setCurrentLocation(com.dorvario.managers.Location(it)) } }

    /**
     * Lets a same-process client reach the service instance directly.
     */
    inner class MyBinder: Binder() { fun getService(): DorvarioService = this@DorvarioService }
}
