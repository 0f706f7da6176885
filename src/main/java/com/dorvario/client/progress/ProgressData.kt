/*
 * Holds one pending request for the progress dialog: its message, its tag and, for downloads, the
 * client and the caller's listener.
 */
package com.dorvario.client.progress

import com.dorvario.client.download.DorvarioFileDownloadClient
import com.dorvario.client.download.FileDownloadListener

data class ProgressData (
    val loadingMessage: String,
    val requestTag: String,
    val fileDownloadClient: DorvarioFileDownloadClient? = null,
    val simpleDownloadListener: FileDownloadListener? = null
) {
    /**
     * Prints only the tag and leaves out the message, client and listener.
     */
    override fun toString(): String {
        return "ProgressData (requestTag=$requestTag)"
    }
}
