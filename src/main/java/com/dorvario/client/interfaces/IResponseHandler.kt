/*
 * Per-request callbacks typed by the response type R: createResponse builds R from JSON, and
 * results go to the normal or worker success and error callbacks. By default worker-only delivery
 * is off and progress is shown. An empty getPathOfFileToUpload result stops newRequest from
 * queueing the request as a file upload.
 */
package com.dorvario.client.interfaces

import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import kotlinx.serialization.json.JsonObject

interface IResponseHandler<R : IResponse> {

    fun getDoWorkerResponseOnly() = false

    fun createResponse(jsonObject: JsonObject): R

    fun onSuccess(response: R)
    fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int)
    fun onException(exception: ClientException)
    fun onWorkerSuccess(response: R)
    fun onWorkerErrorResponse(errorResponse: IErrorResponse, statusCode: Int)

    fun onOfflineException(offlineException: OfflineException)
    fun onRequestAddedToOfflineQueue()

    fun getPathOfFileToUpload(): String
    fun getShowProgress(): Boolean = true
}
