/*
 * Offline data download callback. It unzips a non-null list and records the current server time as
 * the download time.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload

class DownloadOfflineDataResult(private val onUnzipFiles: (files: List<FileToDownload>?) -> Unit,
                                private val successCallback: () -> Unit): ((ArrayList<FileToDownload>?) -> Unit) {

    override fun invoke(files: ArrayList<FileToDownload>?) {
        if (files != null) {
            // we got some files, let's unzip them
            onUnzipFiles(files)
            EventManager.offlineDataDownloadedTimestamp = EventManager.getCurrentServerTimestamp()
        }

        // Called whether or not any files arrived.
        successCallback()
    }

}
