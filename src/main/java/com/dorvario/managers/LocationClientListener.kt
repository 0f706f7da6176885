package com.dorvario.managers

/**
 * Extends LocationListener, so the client also receives each accepted location through
 * onLocationUpdate.
 */
interface LocationClientListener: LocationListener {

    /**
     * Check if the location permission was already granted and if not let the user do so
     */
    fun onCheckLocationPermission(onPermissionGranted: () -> Unit,
                                       onPermissionDenied: () -> Unit)

    fun onReceiveLocationUpdate(onLocationUpdate: (Location) -> Unit)

    /**
     * Call startLocationUpdates() in the client
     */
    fun startLocationUpdates()

    /**
     * Call stopLocationUpdates() in the client
     */
    fun stopLocationUpdates()


}
