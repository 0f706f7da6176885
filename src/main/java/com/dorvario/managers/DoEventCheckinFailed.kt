/*
 * Check-in failure callback. It clears the loading flag and the stored scanned QR value, then
 * passes the error unchanged to the caller.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse

class DoEventCheckinFailed(private val errorCallback: (error: IErrorResponse?) -> Unit): ((IErrorResponse?) -> Unit) {
    override fun invoke(error: IErrorResponse?) {
        EventManager.isLoadingEventData = false
        SettingsManager.setScannedDorvarioQR(null)

        errorCallback(error)
    }
}
