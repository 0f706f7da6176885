/*
 * Response callback that ignores the event response and hands its three stored callbacks to
 * EventManager to start loading that event's data.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.responses.EventResponse

class DoAfterQrCheckLoadEvent(private val onUnzipFiles: (files: List<FileToDownload>?) -> Unit,
                                      private val successCallback: () -> Unit,
                                      private val errorCallback: (error: IErrorResponse?) -> Unit): ((EventResponse) -> Unit) {

    /**
     * Only the arrival of the response matters; its content is not read.
     */
    override fun invoke(it: EventResponse) {
        EventManager.doEventDataLoading(onUnzipFiles, successCallback, errorCallback)
    }

}
