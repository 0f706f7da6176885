/*
 * Holds one shared Ktor HTTP client and routes app requests, offline-queue calls, progress
 * reporting and file downloads through it. sendRequestNow first restores the persisted base URL
 * and game type when the base URL is empty, builds the full URL and posts through the client.
 * Offline-queue methods delegate to OfflineQueueManager, and progress calls go to an optional
 * IProgressManager. Downloads record file names in the shared downloadQueue so that concurrent
 * requests skip names already in flight. Each finished, cancelled or failed download ends its
 * progress entry and removes its files from downloadQueue again.
 */
package com.dorvario.client

import com.dorvario.Logger
import com.dorvario.client.download.DorvarioFileDownloadClient
import com.dorvario.client.download.FileDownloadListener
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.download.SimpleDownloadListener
import com.dorvario.client.download.download
import com.dorvario.client.interfaces.IProgressManager
import com.dorvario.client.interfaces.IRequestClient
import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.interfaces.IResponseHandler
import com.dorvario.client.interfaces.IUseCase
import com.dorvario.client.queue.OfflineQueueManager
import com.dorvario.client.queue.OfflineRequestObject
import com.dorvario.preferences.Preferences
import com.dorvario.system.StringHelper
import com.dorvario.timestampReference
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.addDefaultResponseValidation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

object RequestClient : IRequestClient {
    /**
     * With expectSuccess set, a non-success status raises an exception inside the request call, so
     * handlers see HTTP errors as failures rather than as parsed responses.
     */
    private val client = HttpClient(getEngine()) {
        // only validate on statuscode >= 300
        addDefaultResponseValidation()

        // fail only on http errors >= 300
        expectSuccess = true

        // Install JSON Features
        install(ContentNegotiation) {
            json()
        }

        // Install Timeouts
        install(HttpTimeout) {
            // 2 * 60 * 1000 gives 120000 ms for the whole request, from sending until the response
            // has been received.
            requestTimeoutMillis = 2 * 60 * 1000L
        } // 2 minutes
    }

    /* DOWNLOAD client */
    val downloadQueue: ArrayList<FileToDownload> = ArrayList()

    var baseServerUrl = ""
        set(value) {
            // Each assignment is persisted at once. The initializer does not run the setter, so
            // the empty default is never stored, and the first request loads the stored one.
            field = value
            Preferences("RequestClient").setString(PREF_BASE_URL, baseServerUrl)
        }

    /**
     * Persisted the same way as baseServerUrl, and the default of 1 also serves as the fallback
     * when nothing has been stored yet.
     */
    var gameType = 1
        set(value) {
            field = value
            Preferences("RequestClient").setInt(PREF_GAME_TYPE, gameType)
        }

    /**
     * While this is null, every progress method below does nothing, so requests and downloads
     * still run without any visible indicator.
     */
    private var progressManager: IProgressManager? = null
    private var showLogs = true

    fun setProgressManager(progressManager: IProgressManager?) {
        this.progressManager = progressManager
    }

    fun setShowLogs(showLogs: Boolean) {
        this.showLogs = showLogs
    }

    override fun <R : IResponse> sendRequestNow(
        requestTag: String,
        useCase: IUseCase,
        params: HashMap<String, String>,
        handler: IResponseHandler<R>,
        completionHandler: () -> Unit,
    ) {
        // need to load base url and game type first
        if (baseServerUrl.isEmpty()) {
            // Assigning through the properties runs their setters, so the loaded values are
            // written straight back to the same preferences.
            val preferences = Preferences("RequestClient")
            baseServerUrl = preferences.getString(PREF_BASE_URL)
            // The current gameType, 1 unless set earlier, is the default when no game type was
            // stored.
            gameType = preferences.getInt(PREF_GAME_TYPE, gameType)
        }

        // use base url in request
        val requestUrl = if (useCase.url().startsWith(baseServerUrl)) {
            // A URL that already begins with the base URL is used unchanged. If the base URL is
            // still empty, every URL matches, so no game-type suffix is added.
            useCase.url()
        } else {
            // For example, base "B" with url "/solve" and game type 1 gives "B/solve/gametype/1/".
            baseServerUrl + useCase.url() + "/gametype/$gameType/"
        }

        // Only the use case's requestName and the built URL reach the post call. The requestTag is
        // not passed on.
        client.postRequest(useCase.requestName(), requestUrl, params, handler, completionHandler)
    }

    /* Offline Queue Methods */
    override fun getFirstRequest(): OfflineRequestObject? = OfflineQueueManager.getFirstRequest()
    /**
     * Only a request still waiting in the offline queue is dropped. A request already in progress
     * keeps running, but its progress entry is closed here.
     */
    override fun cancelRequest(requestTag: String) {
        log(LOG_TAG, "--cancel only removes request from queue, does not remove current running requests")
        OfflineQueueManager.removeFromQueue(requestTag)
        progressFinished(requestTag)
    }

    /* PROGRESS */
    override fun addProgress(requestTag: String, loadingMessage: String) {
        progressManager?.addProgress(requestTag, loadingMessage)
    }

    /* PROGRESS */
    override fun addDownloadProgress(
        requestTag: String,
        loadingMessage: String,
        downloadClient: DorvarioFileDownloadClient,
        downloadListener: FileDownloadListener
    ) {
        progressManager?.addDownloadProgress(requestTag, loadingMessage, downloadClient, downloadListener)
    }

    /**
     * workDone is passed through as reported by the download listener, and any scaling is left to
     * the progress manager.
     */
    override fun progressUpdated(requestTag: String, downloadNewFile: String, workDone: Int) {
        progressManager?.progressUpdated(requestTag, downloadNewFile, workDone)
    }

    override fun progressFinished(requestTag: String) {
        progressManager?.progressFinished(requestTag)
    }

    /* Request handling (with offline queue) */
    override fun startQueue() = OfflineQueueManager.startQueue()
    override fun stopQueue() = OfflineQueueManager.stopQueue()
    override fun clearQueue() = OfflineQueueManager.clearQueue()

    override fun addRequestToQueue(
        requestTag: String,
        useCase: IUseCase,
        params: HashMap<String, String>,
        pathOfFileToUpload: String
    ) = OfflineQueueManager.addToQueue(requestTag, useCase, params, pathOfFileToUpload)

    override fun queueIsEmpty() = OfflineQueueManager.queueIsEmpty()
    override fun queueGetSize() = OfflineQueueManager.queueGetSize()
    override fun queueContainsOnlyFiles() = OfflineQueueManager.queueContainsOnlyFiles()
    override fun queueCountFiles() = OfflineQueueManager.queueCountFiles()
    override fun queueCountSolves() = OfflineQueueManager.queueCountSolves()
    override fun queueGetAll(useCase: IUseCase?): List<OfflineRequestObject> = OfflineQueueManager.queueGetAll(useCase)
    override fun queueContains(useCase: IUseCase, keyOrValue: String) = OfflineQueueManager.queueContains(useCase, keyOrValue)
    override fun queueContains(useCase: IUseCase) = OfflineQueueManager.queueContains(useCase)
    override fun queueToString() = OfflineQueueManager.queueToString()

    /* LOGGING */
    override fun log(tag: String, message: String) {
        if (showLogs) {
            Logger.d(tag, message)
        }
    }

    /* Download single file at requestUrl */
    fun downloadSingleFile(
        loadingMessage: String,
        fileToDownload: FileToDownload?,
        showProgress: Boolean = true,
        callback: ((List<FileToDownload>?) -> Unit)? = null
    ) {
        // downloadFiles reads only requestName from this object, so url can stay empty. A blank
        // loadingMessage falls back to the DOWNLOAD_OTHER_FILES name for the tag.
        val dummyUseCase = object : IUseCase {
            override fun requestName() =
                if (loadingMessage.isBlank()) UseCase.DOWNLOAD_OTHER_FILES.requestName() else loadingMessage

            override fun url() = ""
        }
        downloadSingleFile(
            dummyUseCase,
            loadingMessage,
            fileToDownload,
            object : SimpleDownloadListener() {
                // Adapts the plain callback to the listener API. Cancellation and exceptions reach
                // only the SimpleDownloadListener defaults, not the callback.
                override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                    callback?.invoke(fileList)
                }
            },
            showProgress
        )
    }

    /* Download single file at requestUrl */
    fun downloadSingleFile(
        useCase: IUseCase,
        loadingMessage: String,
        fileToDownload: FileToDownload?,
        downloadListener: FileDownloadListener?,
        showProgress: Boolean = true
    ): String {
        // A null file finishes at once with an empty list and an empty tag, without any progress
        // entry. An all-duplicate request in downloadFiles reports null instead.
        if (fileToDownload == null) {
            downloadListener?.onDownloadFinished(emptyList())
            return ""
        } else {
            return downloadFiles(
                useCase,
                loadingMessage,
                listOf(fileToDownload),
                downloadListener,
                showProgress
            )
        }
    }

    fun downloadFiles(
        loadingMessage: String,
        filesToDownload: List<FileToDownload>,
        showProgress: Boolean = true,
        callback: ((List<FileToDownload>?) -> Unit)?
    ) {
        // Same inline use case as in the single-file overload: the name comes from loadingMessage
        // or DOWNLOAD_OTHER_FILES.
        val dummyUseCase = object : IUseCase {
            override fun requestName() =
                if (loadingMessage.isBlank()) UseCase.DOWNLOAD_OTHER_FILES.requestName() else loadingMessage
            override fun url() = ""
        }
        downloadFiles(
            dummyUseCase,
            loadingMessage,
            filesToDownload,
            object : SimpleDownloadListener() {
                override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                    callback?.invoke(fileList)
                }
            },
            showProgress
        )
    }

    /* Download file list at requestUrl */
    fun downloadFiles(
        useCase: IUseCase,
        loadingMessage: String,
        filesToDownload: List<FileToDownload>,
        downloadListener: FileDownloadListener?,
        showProgress: Boolean = true
    ): String {
        // check for duplicate files
        val filesToDownloadNow = filesToDownload.toMutableList()
        // Drops every file whose name is already in downloadQueue. For example, with "a.png"
        // queued, a request for "a.png" and "b.png" downloads only "b.png". Repeated names within
        // the same list are not filtered.
        for (file in filesToDownload) {
            if (this.downloadQueue.count { it.fileName == file.fileName } > 0) {
                filesToDownloadNow.remove(file)
            }
        }
        // When every file was already queued, nothing is downloaded. The listener gets null, and
        // the empty return value means no tag was created.
        if (filesToDownloadNow.isEmpty()) {
            downloadListener?.onDownloadFinished(null)
            return ""
        }

        // add download progressListener
        val requestTag: String = getNewRequestTag(useCase.requestName())
        // The progress entry is created before the download starts, so the first progress update
        // already has an entry to update.
        if (showProgress) {
            addProgress(requestTag, loadingMessage)
        }

        // add download to queue
        this.downloadQueue.addAll(filesToDownloadNow)

        // start download
        client.download(useCase.requestName(), ArrayList(filesToDownloadNow), object : FileDownloadListener() {
            // Copies the current file name and work counter from this listener onto the caller's
            // listener before calling it, so both see the same values.
            override fun onProgressUpdate() {
                downloadListener?.let {
                    it.downloadNewFile = downloadNewFile
                    it.workDone = workDone
                    it.onProgressUpdate()
                }
                // update progress
                progressUpdated(requestTag, downloadNewFile, workDone)
            }

            // Each of the three ending callbacks uses the same order: close the progress entry,
            // then release the file names so later requests may fetch them again, then notify the
            // caller.
            override fun onDownloadCancelled() {
                // complete download
                progressFinished(requestTag)

                // remove file from queue
                downloadQueue.removeAll(filesToDownloadNow)

                downloadListener?.onDownloadCancelled()
            }

            override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                // complete download
                progressFinished(requestTag)

                // remove file from queue
                downloadQueue.removeAll(filesToDownloadNow)

                downloadListener?.onDownloadFinished(fileList)
            }

            // Without this removal, a failed file name would stay in downloadQueue, and every
            // later request for it would be skipped as a duplicate.
            override fun onDownloadFinishedWithException(exception: Exception) {
                // complete download
                progressFinished(requestTag)

                // remove file from queue
                downloadQueue.removeAll(filesToDownloadNow)

                downloadListener?.onDownloadFinishedWithException(exception)
            }
        })

        // The tag returned here is the key under which progress was registered, and the same key
        // that progressFinished and cancelRequest use.
        return requestTag
    }

    /**
     * The tag has the form name+timestamp+six random characters, so two requests with the same
     * name still get distinct tags.
     */
    override fun getNewRequestTag(requestName: String): String =
        "$requestName+" + timestampReference + "+" + StringHelper.getRandom(6)
}

/**
 * Tag used for the cancelRequest log message, which only appears while showLogs is true.
 */
private const val LOG_TAG = "RequestClient"

// constants for settings shared prefs
private const val PREF_BASE_URL = "PREF_BASE_URL"
/**
 * Both keys live in the "RequestClient" preferences store, which the property setters write and
 * sendRequestNow reads.
 */
private const val PREF_GAME_TYPE = "PREF_GAME_TYPE"
