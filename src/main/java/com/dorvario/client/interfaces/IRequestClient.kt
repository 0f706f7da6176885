/*
 * Defines a client that either queues requests for later sending or sends them at once, and tracks
 * progress for each request tag. The default newRequest creates a tag, may start progress, and
 * then routes the request either into the queue or to sendRequestNow. Queued requests are
 * inspected through the queue methods and driven by startQueue and stopQueue. An immediate send
 * finishes through requestSent, which by default ends the progress for that tag.
 */
package com.dorvario.client.interfaces

import com.dorvario.client.download.DorvarioFileDownloadClient
import com.dorvario.client.download.FileDownloadListener
import com.dorvario.client.queue.OfflineRequestObject

interface IRequestClient {

    fun getFirstRequest(): OfflineRequestObject?

    fun queueGetAll(useCase: IUseCase?) : List<OfflineRequestObject>

    /**
     * The default empty path means the queued request has no file to upload.
     */
    fun addRequestToQueue(requestTag: String, useCase: IUseCase, params: HashMap<String, String>, pathOfFileToUpload: String = "")

    fun queueGetSize() : Int

    fun queueCountSolves() : Int

    fun queueCountFiles() : Int

    fun queueContainsOnlyFiles() : Boolean

    fun queueContains(useCase: IUseCase) : Boolean

    fun queueContains(useCase: IUseCase, keyOrValue: String) : Boolean

    fun queueIsEmpty() : Boolean

    fun queueToString() : String

    fun startQueue()

    fun stopQueue()

    fun addProgress(requestTag: String, loadingMessage: String)

    fun addDownloadProgress(requestTag: String, loadingMessage: String, downloadClient: DorvarioFileDownloadClient, downloadListener: FileDownloadListener)

    fun progressUpdated(requestTag: String, downloadNewFile: String, workDone: Int)

    fun progressFinished(requestTag: String)

    fun <R: IResponse> sendRequestNow(requestTag: String, useCase: IUseCase, params: HashMap<String, String>, handler: IResponseHandler<R>, completionHandler: () -> Unit)

    fun cancelRequest(requestTag: String)

    fun clearQueue()

    fun log(tag: String, message: String)

    fun getNewRequestTag(requestName: String): String

    /**
     * This is called from the completion lambda that newRequest passes to sendRequestNow. By
     * default it only closes the progress entry for the tag.
     */
    fun requestSent(requestTag: String) {
        progressFinished(requestTag)
    }

    /**
     * Returns the new tag so that callers can later cancel or track the request. A file upload
     * path takes priority over lazySending, so a lazy use case whose handler returns a path such
     * as "x/a.jpg" is queued along with that path. The request is sent at once only when neither
     * applies.
     */
    fun <R: IResponse> newRequest(useCase: IUseCase, loadingMessage: String, params: HashMap<String, String>?, handler: IResponseHandler<R>) : String {

        // A null params argument becomes a new empty map, so implementations never receive null.
        val hashMap = params ?: hashMapOf()
        val requestTag = getNewRequestTag(useCase.requestName())

        // Progress starts before routing, so queued requests also get an entry, and this method
        // never calls requestSent for queued requests.
        if(handler.getShowProgress())
            addProgress(requestTag, loadingMessage)

        if(handler.getPathOfFileToUpload().isNotEmpty())
        {
            log(LOG_TAG, "${useCase.requestName()} ADD FILE UPLOAD TO QUEUE")
            addRequestToQueue(requestTag, useCase, hashMap, handler.getPathOfFileToUpload())
            // The handler is notified as soon as the request is queued, not when it is later sent.
            handler.onRequestAddedToOfflineQueue()
        }else if(useCase.lazySending()){
            log(LOG_TAG, "${useCase.requestName()} SEND LAZY")
            addRequestToQueue(requestTag, useCase, hashMap)
            handler.onRequestAddedToOfflineQueue()
        } else {
            log(LOG_TAG, "${useCase.requestName()} SEND SYNC")
            sendRequestNow(requestTag, useCase, hashMap, handler) { requestSent(requestTag) }
        }

        return requestTag
    }


}
