/*
 * Builds a download client over this HttpClient and starts it at once; the client instance is not
 * returned.
 */
package com.dorvario.client.download

import io.ktor.client.HttpClient

fun HttpClient.download(
    requestName: String,
    filesToDownload: ArrayList<FileToDownload>,
    downloadListener: FileDownloadListener) {
    DorvarioFileDownloadClient(this,requestName, filesToDownload, downloadListener).download()
}
