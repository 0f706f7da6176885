/*
 * Error path for reading an event QR code: clears the scanned QR held by SettingsManager, then
 * passes the error, which may be null, on unchanged.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse

internal class EventManagerReadNewEventQRCodeError(private val errorCallback: ((errorResponse: IErrorResponse?) -> Unit)) :
    ((IErrorResponse?) -> Unit) {
    override fun invoke(errorResponse: IErrorResponse?) {
        SettingsManager.setScannedDorvarioQR(null) // reset the stored QR on failure
        errorCallback.invoke(errorResponse)
    }
}
