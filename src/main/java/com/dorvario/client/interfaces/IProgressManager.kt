/*
 * Manages progress indicators keyed by request tag. An indicator is added, possibly tied to a
 * download client and listener, then updated with a file name and an amount of work done, and
 * finally finished for that tag.
 */
package com.dorvario.client.interfaces

import com.dorvario.client.download.DorvarioFileDownloadClient
import com.dorvario.client.download.FileDownloadListener

interface IProgressManager {

    fun addProgress(requestTag: String, loadingMessage: String)

    fun addDownloadProgress(requestTag: String, loadingMessage: String, downloadClient: DorvarioFileDownloadClient?, downloadListener: FileDownloadListener?)

    fun progressUpdated(requestTag: String, downloadNewFile: String, workDone: Int)

    fun progressFinished(requestTag: String)
}
