/*
 * Indoor map download callback that ignores the downloaded list and just calls the success
 * callback.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload

class DownloadIndoorMapsDone(private val successCallback: () -> Unit): ((List<FileToDownload>?) -> Unit) {

    override fun invoke(indoorMaps: List<FileToDownload>?) {
        successCallback()
    }

}
