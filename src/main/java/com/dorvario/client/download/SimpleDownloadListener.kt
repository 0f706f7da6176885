/*
 * Lets subclasses implement only onDownloadFinished: cancellation and failure both report a null
 * list, and progress updates do nothing.
 */
package com.dorvario.client.download

abstract class SimpleDownloadListener : FileDownloadListener() {

    override fun onDownloadCancelled() {
        onDownloadFinished(null)
    }

    override fun onDownloadFinishedWithException(exception: Exception) {
        onDownloadFinished(null)
    }

    override fun onProgressUpdate() {

    }
}
