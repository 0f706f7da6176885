/*
 * Downloads a list of files one after another over a Ktor HttpClient and streams each response
 * body into its FileToDownload, reporting progress to a FileDownloadListener. download() launches
 * a coroutine on MainScope and does the network and file work on Dispatchers.Default. Any error is
 * caught and stored in clientException rather than thrown. When the work ends, one final listener
 * callback is chosen from the cancel flag and that stored exception. cancel() only sets a flag,
 * which the loop reads before each file.
 */
package com.dorvario.client.download

import com.dorvario.Logger
import com.dorvario.client.exceptions.ClientException
import com.dorvario.currentThreadName
import com.dorvario.timestampReference
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class DorvarioFileDownloadClient(
    private val clientEngine: HttpClient,
    private val requestName: String,
    private val filesToDownload: ArrayList<FileToDownload>,
    var downloadListener: FileDownloadListener
) {
    companion object {
        private const val LOG_TAG = "DorvarioFileDownloadClient"
    }

    private var clientException: ClientException? = null
    private var isCancelled = false
    private var timeStamp: Long = 0
    var executed = false
        private set
    private var totalDownloadSize: Long = 0
    private var currentDownloadSize: Long = 0
    private var countDownloaded: Int = 0
    private var downloadMultiple = false

    /**
     * Returns at once; progress and the final result arrive only through downloadListener.
     */
    fun download() {
        executed = true
        if (filesToDownload.size > 1) {
            downloadMultiple = true
        }
        for (download in filesToDownload) {
            totalDownloadSize += download.fileSize
        }
        // The work runs on the Default dispatcher; once withContext returns, the final callbacks
        // run back on the MainScope dispatcher.
        MainScope().launch {
            withContext(Dispatchers.Default) {
                timeStamp = timestampReference
                try {
                    // The first failure ends the loop through the outer catch, so any files after
                    // it are not attempted.
                    for (download in filesToDownload) {
                        // Cancellation is seen only here, between files, so a file that is already
                        // streaming runs to its end.
                        if (isCancelled) {
                            Logger.d(LOG_TAG, "$requestName Download cancelled")
                            break
                        }
                        // A file is skipped only when it exists and its size equals the expected
                        // fileSize; any other size means it is downloaded again.
                        if (download.dorvarioFile.exists() && download.fileSize == download.dorvarioFile.size) {
                            Logger.d(
                                LOG_TAG,
                                "$requestName Skipping file download $download, already downloaded"
                            )
                            continue
                        }

                        Logger.d(LOG_TAG, "$requestName Start downloading file $download")
                        var contentLength: Long = 0
                        // The name is set before onProgressUpdate so the listener can tell which
                        // file the next percentages belong to.
                        downloadListener.downloadNewFile = download.dorvarioFile.fileName
                        downloadListener.onProgressUpdate()

                        Logger.d(LOG_TAG, "$requestName Sending download request")
                        Logger.d(
                            LOG_TAG,
                            "$requestName Downloading new file from ${download.fileUrl}"
                        )

                        // Starting at -1 means the first callback, even one at 0%, always differs
                        // and is reported.
                        var currWorkDone = -1

                        val statement = clientEngine.prepareGet {
                            url(download.fileUrl)
                            onDownload { totalSend, totalContent ->
                                contentLength = totalContent
                                // For example, 512000 of 2048000 bytes gives 25, and the listener
                                // is updated only when this whole percent changes.
                                val percent = (totalSend * 100f / totalContent).roundToInt()
                                if (currWorkDone != percent) {
                                    currWorkDone = percent
                                    Logger.d(
                                        LOG_TAG,
                                        "$requestName Download progress, $totalSend of $contentLength bytes ($percent%)"
                                    )
                                    downloadListener.workDone = percent
                                    downloadListener.onProgressUpdate()
                                }
                            }
                        }
                        statement.execute { response ->
                            download.startBuffer()
                            try {
                            val channel: ByteReadChannel = response.body<ByteReadChannel>()
                            val buffer = ByteArray(100 * 1024) /* read in chunks */
                            // readAvailable returns -1 at end of stream and 0 when no bytes were
                            // read this time, so only a negative value ends the loop.
                            var bytesReadOrEof = channel.readAvailable(buffer, 0, buffer.size)
                            while (bytesReadOrEof >= 0) {
                                if (bytesReadOrEof > 0) {
                                    // A short read, for example 4000 bytes, copies only indices 0
                                    // to 3999, so leftover bytes from an earlier, larger chunk are
                                    // not written.
                                    val bytes =
                                        if (bytesReadOrEof < buffer.size) buffer.sliceArray(
                                            0..<bytesReadOrEof
                                        ) else buffer

                                    download.appendToFile(bytes)
                                }
                                bytesReadOrEof = channel.readAvailable(buffer, 0, buffer.size)
                            }
                            Logger.d(
                                LOG_TAG,
                                "$requestName Download success [statusCode: ${response.status}]: BytesSize = $contentLength"
                            )
                            } finally {
                                // Runs even when reading fails, before the exception reaches the
                                // outer catch.
                                download.stopBuffer()
                            }
                        }
                        Logger.d(LOG_TAG, "$requestName Written to file: ${download.dorvarioFile}")
                    }
                } catch (e: Throwable) {
                    Logger.e(LOG_TAG, "$requestName Download failed: $e")
                    clientException = ClientException("$requestName Download failed: $e", e)
                }
                Logger.d(
                    LOG_TAG,
                    "$requestName Download took ${timestampReference - timeStamp} ms, in thread: $currentThreadName"
                )
            }
            // Cancellation is checked first, so a cancel wins over a stored error, and the
            // listener gets exactly one of the three final callbacks.
            if (isCancelled) {
                downloadListener.onDownloadCancelled()
            } else if (clientException != null) {
                downloadListener.onDownloadFinishedWithException(clientException as Exception)
            } else {
                Logger.d(LOG_TAG, "$requestName onDownloadFinished")
                downloadListener.onDownloadFinished(
                    filesToDownload.toList()
                )
            }
        }
    }

    fun cancel() {
        isCancelled = true
    }
}
