/*
 * Carries progress state that the download client writes before each onProgressUpdate call.
 */
package com.dorvario.client.download

import com.dorvario.client.interfaces.IFileDownload

abstract class FileDownloadListener: IFileDownload {
    var workDone = 0
    var downloadNewFile = ""
}
