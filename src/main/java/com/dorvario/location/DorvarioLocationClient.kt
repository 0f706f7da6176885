package com.dorvario.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.PermissionHandler
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

/**
 * This class is responsible for handling location updates and retrieving the current location of the device.
 * It uses the Google Play services FusedLocationProviderClient to get the location updates.
 * Location updates are requested every 5 seconds.
 */
@SuppressLint("MissingPermission")
class DorvarioLocationClient {
    /**
     * Cleared by stopLocationUpdates and when the listener declines a batch; while true,
     * startLocationUpdates makes no new request.
     */
    private var isRunning = false

    /**
     * Interface for the callback methods to be notified of location updates.
     */
    interface OnDorvarioLocationClientListener {
        /**
         * Called when a new location is available.
         *
         * @param location The new location, may be null if no location was found.
         */
        fun onLocationUpdated(location: Location?)

        /**
         * Called when the current location is null.
         *
         * @return The current location, may be null if no location is available.
         */
        fun onCurrentLocationIsNull(): Location?
        /**
         * Called when the location call is made.
         *
         * @return `true` if the call can be proceed, `false` otherwise.
         */
        fun onLocationCall(): Boolean
    }

    /**
     * Listener for the location updates.
     */
    private var dorvarioLocationClientListener: OnDorvarioLocationClientListener? = null

    /**
     * The last known location.
     */
    var currentLocation: Location? = null

    /**
     * The Google Play Services FusedLocationProviderClient.
     */
    private val mLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(DorvarioCoreApplication.getAppContext())

    /**
     * The LocationRequest object, responsible for setting the interval and priority.
     */
    private val mLocationRequest: LocationRequest = LocationRequest.Builder(
        PRIORITY,
        INTERVAL.toLong()
    ).build()

    /**
     * The current allowed accuracy threshold, starts with [accuracyInitialAllowed] and increases until [accuracyMaxAllowed].
     */
    private var currentAllowedAcc = 40

    /**
     * The minimum distance in meters required to include a location update in the [currentLocation].
     * Defaults to 4.5.
     * @see doDistanceCheck
     */
    var minDisplacement = 4.5f

    /**
     * The initial allowed accuracy in meters for location updates.
     * Defaults to 40.
     */
    var accuracyInitialAllowed = 40
        set(value) {
            // Setting the initial threshold also resets the current one, so the new value applies
            // to the next update.
            field = value
            currentAllowedAcc = value
        }

    /**
     * The maximum allowed accuracy in meters for location updates.
     * Defaults to 100.
     */
    var accuracyMaxAllowed: Int = 100

    /**
     * The step size in meters by which the allowed accuracy increases after each rejected update.
     * Defaults to 10.
     */
    var accuracyStep: Int = 10

    /**
     * Flag indicating whether distance checks should be performed on location updates.
     */
    var doDistanceCheck: Boolean = true

    /**
     * Flag indicating whether accuracy checks should be performed on location updates.
     */
    var doAccuracyCheck: Boolean = true

    var showLogs: Boolean = true

    /**
     * The LocationCallback object.
     */
    private val mLocationCallback = object : LocationCallback() {
        // The steps run in this order: gate on the listener, seed a reference location, filter the
        // batch, then notify once.
        override fun onLocationResult(locationResult: LocationResult) {
            if (dorvarioLocationClientListener == null) {
                Log.w(LOG_TAG, "OnDorvarioLocationClientListener is null")
            } else {
                // A declined call drops the whole batch and clears isRunning. With no listener
                // set, the batch is processed ungated.
                if (!dorvarioLocationClientListener!!.onLocationCall()) {
                    isRunning = false
                    return
                }
            }

            var changesAccepted = false
            // Seeding from the listener first gives the distance check a reference point.
            if (currentLocation == null) {

                if (dorvarioLocationClientListener == null) {
                    Log.w(LOG_TAG, "OnDorvarioLocationClientListener is null")
                } else {
                    currentLocation = dorvarioLocationClientListener?.onCurrentLocationIsNull()
                }
            }

            for (loc in locationResult.locations) {
                if (loc != null) {

                    // With no reference location, the first fix skips the distance check. Fixes
                    // closer than minDisplacement are dropped without widening the accuracy
                    // threshold.
                    if (currentLocation == null || !doDistanceCheck || (loc.distanceTo(
                            currentLocation!!
                        ) >= minDisplacement)
                    ) {
                        // An accepted fix becomes the reference for the next one in the same
                        // batch. It also resets the threshold, and continue skips the widening
                        // below.
                        if (!doAccuracyCheck || loc.accuracy <= currentAllowedAcc) {
                            currentLocation = loc
                            changesAccepted = true
                            currentAllowedAcc = accuracyInitialAllowed
                            continue
                        }
                        // Each fix rejected for accuracy widens the threshold by accuracyStep,
                        // capped at accuracyMaxAllowed. With the defaults it goes 40, 50, and so
                        // on, reaching 100 after six rejections.
                        currentAllowedAcc += accuracyStep
                        if (currentAllowedAcc > accuracyMaxAllowed) currentAllowedAcc =
                            accuracyMaxAllowed
                    }
                }
            }


            // The listener gets only the last accepted fix of the batch, once.
            if (changesAccepted) {
                if (showLogs) Log.d(LOG_TAG, "LocationUpdated: $currentLocation")

                if (dorvarioLocationClientListener == null) {
                    Log.w(LOG_TAG, "OnDorvarioLocationClientListener is null")
                } else {
                    dorvarioLocationClientListener?.onLocationUpdated(currentLocation)
                }
            }
        }
    }

    companion object {
        /**
         * The interval is in milliseconds, so updates come every 5 s.
         */
        private const val INTERVAL = 5000
        private const val PRIORITY = 100
        private const val LOG_TAG = "DorvarioLocationClient"

        /**
         * Returns null when location is null.
         */
        fun locationToLatLng(location: Location?): LatLng? {
            return location?.let { LatLng(location.latitude, it.longitude) }
        }

        /**
         * A null context reports false. Devices without GPS hardware report true, so false means a
         * GPS that exists but is switched off.
         */
        fun isGpsEnabled(context: Context?): Boolean {
            if (context == null) return false
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                val lm =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } else true
        }
    }

    init {
        if (PermissionHandler.checkSelfPermissionLocation(DorvarioCoreApplication.getAppContext())) {
            // The success listener runs asynchronously, after init finishes, so the null check
            // below does not see its result.
            mLocationClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    if (showLogs) Log.d(LOG_TAG, "getLastLocation(): $currentLocation")
                    currentLocation = location
                }
            }
        }

        if (currentLocation == null) {
            if (dorvarioLocationClientListener == null) {
                Log.w(LOG_TAG, "OnDorvarioLocationClientListener is null")
            } else {
                currentLocation = dorvarioLocationClientListener?.onCurrentLocationIsNull()
            }
        }
    }


    /**
     * Starts listening for location updates. If already running, no new request is made.
     * If PermissionHandler.checkSelfPermissionLocation returns false,
     * the onLocationUpdated method is still called with the current location.
     */
    fun startLocationUpdates() {
        if (PermissionHandler.checkSelfPermissionLocation(DorvarioCoreApplication.getAppContext())) {
            if (!isRunning) {
                // Callbacks are delivered on the main looper, so the callback's field updates
                // happen on the main thread.
                mLocationClient.requestLocationUpdates(
                    mLocationRequest,
                    mLocationCallback,
                    Looper.getMainLooper()
                )
                isRunning = true
            }
        }
        // The listener is always called, even without permission or when already running, and may
        // receive null.
        dorvarioLocationClientListener?.onLocationUpdated(currentLocation)
    }

    /**
     * Stops location updates and resets the start flag and current location.
     */
    fun stopLocationUpdates() {
        // Clearing currentLocation means the next start seeds again from the listener. It also
        // lets the first new fix bypass the distance check.
        mLocationClient.removeLocationUpdates(mLocationCallback)
        currentLocation = null
        isRunning = false
    }

    /**
     * Indicates whether the location client is currently running and requesting location updates.
     *
     * @return `true` if location updates are running, `false` otherwise.
     */
    fun isRunning(): Boolean {
        return isRunning
    }

    /**
     * Indicates whether the location client has been initialized.
     *
     * @return always `true`.
     */
    fun hasInitiated(): Boolean {
        return true
    }

    /**
     * Sets the listener for the location updates.
     */
    fun setDorvarioLocationClientListener(dorvarioLocationClientListener: OnDorvarioLocationClientListener?) {
        // Null is accepted; callbacks then log a warning and handle batches without the
        // onLocationCall gate.
        this.dorvarioLocationClientListener = dorvarioLocationClientListener
    }

}
