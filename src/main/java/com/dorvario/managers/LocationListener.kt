package com.dorvario.managers

/**
 * Called once for each location that LocationManager accepts and broadcasts.
 */
interface LocationListener {

    /**
     * Called from LocationManager
     */
    fun onLocationUpdate(location: Location)

}
