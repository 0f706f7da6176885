/*
 * Callback contract for a download, with a finish callback that takes a nullable file list plus
 * callbacks for cancellation, failure and progress.
 */
package com.dorvario.client.interfaces

import com.dorvario.client.download.FileToDownload

interface IFileDownload {

    fun onDownloadFinished(fileList: List<FileToDownload>?)
    fun onDownloadCancelled()
    fun onDownloadFinishedWithException(exception: Exception)
    fun onProgressUpdate()
}
