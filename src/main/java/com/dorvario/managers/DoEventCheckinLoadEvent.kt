/*
 * Check-in success callback that continues into EventManager.doAfterQrCheck with the four stored
 * callbacks. It then clears the stored scanned QR value.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.responses.EventResponse

class DoEventCheckinLoadEvent(private val onEventHasChanged: () -> Unit,
                              private val onUnzipFiles: (files: List<FileToDownload>?) -> Unit,
                              private val successCallback: () -> Unit,
                              private val errorCallback: (error: IErrorResponse?) -> Unit): ((EventResponse) -> Unit) {
    override fun invoke(it: EventResponse) {
        EventManager.doAfterQrCheck(onEventHasChanged, onUnzipFiles, successCallback, errorCallback)
        // Cleared only after doAfterQrCheck has been called, so that call starts while the scanned
        // value is still stored.
        SettingsManager.setScannedDorvarioQR(null)
    }
}
