/*
 * Like the plain load-event callback, but it first tells the caller that the event has changed. It
 * then starts event data loading with the stored callbacks.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.responses.EventResponse

class DoAfterQrCheckLoadEventChanged(private val onEventHasChanged: () -> Unit,
                                             private val onUnzipFiles: (files: List<FileToDownload>?) -> Unit,
                                             private val successCallback: () -> Unit,
                                             private val errorCallback: (error: IErrorResponse?) -> Unit): ((EventResponse) -> Unit) {

    override fun invoke(it: EventResponse) {
        // Runs before loading begins, so the caller hears of the change first.
        onEventHasChanged()
        EventManager.doEventDataLoading(onUnzipFiles, successCallback, errorCallback)
    }

}
