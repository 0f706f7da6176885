/*
 * Holds the app's single current position in companion-object state and drives a platform location
 * client set through setClientListener. Starting needs a logged-in user, GPS enabled for the event
 * and granted permission; after that shouldRunLocationClient lets pause and resume toggle the
 * client, and checkIfClientIsRunning restarts it when no fix has been accepted for a minute. Each
 * incoming fix passes an optional accuracy gate, is stamped with timestampReference, and is sent
 * to the websocket, the client and registered listeners. The last fix can be saved to preferences
 * and read back when none is held.
 */
package com.dorvario.managers

import com.dorvario.Logger
import com.dorvario.preferences.Preferences
import com.dorvario.timestampReference
import com.dorvario.websocket.WebSocketManager

abstract class LocationManager {

    companion object {
        private const val LOG_TAG = "LocationManager"

        private const val PREF_LATITUDE = "PREF_LATITUDE"
        private const val PREF_LONGITUDE = "PREF_LONGITUDE"
        private const val PREF_TIMESTAMP = "PREF_TIMESTAMP"

        /**
         * Off by default, so every fix passes the accuracy gate unless a caller turns it on.
         */
        var doAccuracyCheck = false
        var showLogs: Boolean = true
            private set
        fun setShowLogs(show: Boolean) { showLogs = show }
        var shouldRunLocationClient: Boolean = false
        private var clientListener: LocationClientListener? = null
        /**
         * A time of 0 means no fix yet; getCurrentLocation relies on it.
         */
        private var currentLocation = Location("currentLocation")
        /**
         * Accuracy limit for the gate: each rejected fix raises it by accuracyStep up to
         * accuracyMaxAllowed, and an accepted fix resets it, e.g. 40, 50, 60 ... 100, after which
         * it stays at 100.
         */
        private var currentAllowedAcc = 40
        private var accuracyInitiallyAllowed = 40
        private var accuracyMaxAllowed = 100
        private var accuracyStep: Int = 10
        private val listeners = mutableListOf<LocationListener>()

        private val pref =
            Preferences(LOG_TAG)

        /**
         * Checks if a permission to access the fine location provider is present and requests the user to grant one,
         * if not.
         *
         * @param onPermissionGranted The steps to follow if a permission for location access was granted
         */
        fun checkLocationPermission(
            onPermissionGranted: (() -> Unit)? = null,
            onPermissionDenied: (() -> Unit)? = null,
        ) {
            // With no client listener set, permission is treated as denied.
            if(clientListener != null) {
                clientListener?.onCheckLocationPermission({
                    onPermissionGranted?.invoke()
                }, { onPermissionDenied?.invoke() })

            } else {
                Logger.e(LOG_TAG, "LocationClientListener has not been set!")
                onPermissionDenied?.invoke()
            }
        }

        fun startLocationUpdates(onPermissionChecked: (() -> Unit)? = null) {
            if(showLogs) Logger.d(LOG_TAG, "startLocationUpdates, isLoggedIn=${UserManager.isLoggedIn()}, isGPSEnabled=${EventManager.isGPSEnabled()}")
            // Not logged in, GPS off, or permission denied: onPermissionChecked still runs, so
            // callers always continue, but shouldRunLocationClient is only set once permission is
            // granted.
            if(UserManager.isLoggedIn() && EventManager.isGPSEnabled()) {
                checkLocationPermission({
                    shouldRunLocationClient = true
                    clientListener?.startLocationUpdates()
                    onPermissionChecked?.invoke()
                }, { onPermissionChecked?.invoke() })

            } else { onPermissionChecked?.invoke() }
        }

        fun pauseLocationUpdates() {
            // Pause leaves shouldRunLocationClient set so resume can restart the client; only
            // stopLocationUpdates clears it.
            if(shouldRunLocationClient) {
                if(showLogs) Logger.d(LOG_TAG, "pauseLocationUpdates")
                clientListener?.stopLocationUpdates()
            }
        }

        fun resumeLocationUpdates() {
            if(shouldRunLocationClient) {
                if(showLogs) Logger.d(LOG_TAG, "resumeLocationUpdates")
                clientListener?.startLocationUpdates()
            }
        }

        fun stopLocationUpdates() {
            if(showLogs) Logger.d(LOG_TAG, "stopLocationUpdates")
            shouldRunLocationClient = false
            clientListener?.stopLocationUpdates()
        }

        // Restarts the client if no location arrived for a minute
        fun checkIfClientIsRunning() {
            // The threshold is 60 000 ms since the last accepted fix, because accepted fixes are
            // stamped with timestampReference and rejected ones leave the time alone. The restart
            // goes through all the start checks again.
            if(shouldRunLocationClient && (timestampReference - currentLocation.time) > 1 * 60 * 1000) {
                Logger.w(LOG_TAG, "LocationClient seems inactive, trying to restart!")
                stopLocationUpdates()
                startLocationUpdates()
            }
        }

        fun setCurrentLocation(lat: Double, lon: Double, timestamp: Long) {
            val location = Location("newLocation")
            location.setLatAndLon(lat, lon)
            // Replaced by timestampReference if the fix is accepted.
            location.time = timestamp
            setCurrentLocation(location)
        }


        fun setCurrentLocation(location: Location) {
            if(showLogs) Logger.d(LOG_TAG, "setCurrentLocation: $location")

            // With GPS off the fix is dropped without touching the accuracy allowance.
            if (!EventManager.isGPSEnabled()) { return }

            // A fix is rejected only when the check is on, it is less accurate than allowed, and
            // the held position is at least 10 m from the event. With no held position distanceTo
            // gives -1, so the first fix is accepted however poor.
            if (doAccuracyCheck && location.accuracy > currentAllowedAcc &&
                (currentLocation.distanceTo(eventLocation)) >= 10) {
                Logger.i(LOG_TAG, "--setCurrentLocation acc=${location.accuracy}, allowedAcc=$currentAllowedAcc")
                currentAllowedAcc += accuracyStep
                if (currentAllowedAcc > accuracyMaxAllowed)
                    currentAllowedAcc = accuracyMaxAllowed

            } else {
                // Stamping with timestampReference is what checkIfClientIsRunning measures
                // against.
                location.time = timestampReference
                currentLocation = location

                currentAllowedAcc = accuracyInitiallyAllowed
                currentLocationUpdated()
            }

        }

        fun getCurrentLocation(): Location? {
            // Falls back to the stored fix with accuracy forced to 100 and writes it into
            // currentLocation, so later calls skip the preference read; returns null only when the
            // stored timestamp is 0 too.
            if (currentLocation.time == 0L) {
                // fall back to the stored location, if any
                val timestamp = pref.getLong(PREF_TIMESTAMP)
                if(timestamp != 0L) {
                    currentLocation.setLatAndLon(
                        pref.getDouble(PREF_LATITUDE),
                        pref.getDouble(PREF_LONGITUDE)
                    )
                    currentLocation.accuracy = 100F
                    currentLocation.time = timestamp
                } else {
                    return null
                }
            }
            return currentLocation
        }

        /**
         * A new object on each access, with the current reference time and accuracy 100.
         */
        val eventLocation: Location get() {
            val location = Location("eventLocation")
            location.setLatAndLon(EventManager.getEventLat(), EventManager.getEventLon())
            location.accuracy = 100F
            location.time = timestampReference

            return location
        }

        ///////////////////// Broadcast to listeners ////////////////////////
        //called from setCurrentLocation()
        private fun currentLocationUpdated() {
            // Runs for every accepted fix, even when the broadcast below is skipped.
            TaskListManager.startAutoCheckin()

            // Broadcast needs a logged-in user and loaded, not loading, event data; the websocket
            // gets the position only with tracking permission, while the client listener and then
            // each listener in order always get it.
            if(UserManager.isLoggedIn() && EventManager.hasEventData() && !EventManager.isLoadingEventData) {
                if (SettingsManager.hasTrackingPermission())
                    WebSocketManager.sendPositionMessage(currentLocation)

                clientListener?.onLocationUpdate(currentLocation)
                for (l in listeners) {
                    l.onLocationUpdate(currentLocation)
                }
            } else {
                Logger.w(LOG_TAG, "--currentLocationUpdated WARNING: isLoggedIn=${UserManager.isLoggedIn()}, hasEventData=${EventManager.hasEventData()}, isLoadingEventData=${EventManager.isLoadingEventData}, $currentLocation")
            }
        }

        fun setClientListener(listener: LocationClientListener) { clientListener = listener }
        fun removeClientListener() { clientListener = null }
        /**
         * Null is ignored and duplicates are kept, so a listener added twice is called twice per
         * fix.
         */
        fun addListener(listener: LocationListener?) { if (listener != null) listeners.add(listener) }
        fun removeListener(listener: LocationListener) { listeners.remove(listener) }
        fun clearListeners() { listeners.clear() }
        fun listenerTest() {
            Logger.d(LOG_TAG, "--listeners: ${listeners.size}")
        }

        fun storeCurrentLocation() {
            pref.setDouble(PREF_LATITUDE, currentLocation.getLatitude())
            pref.setDouble(PREF_LONGITUDE, currentLocation.getLongitude())
            // If no fix was held, time 0 is stored and getCurrentLocation later treats the
            // preferences as empty.
            pref.setLong(PREF_TIMESTAMP, currentLocation.time)
        }

        fun clearLastLocation() {
            if (showLogs) Logger.d(LOG_TAG, "clearLastLocation")
            pref.clear()
            // The new location has time 0, so the next getCurrentLocation looks in the preferences
            // again.
            currentLocation = Location("emptyLocation")
        }

    }

}
