/*
 * Receives the results of queued offline requests, typed by the response type R. Success, error
 * responses with a status code, client exceptions and offline exceptions each arrive with the
 * OfflineRequestObject they belong to. Authentication failures arrive with the error response but
 * no request object.
 */
package com.dorvario.client.interfaces

import com.dorvario.client.exceptions.AuthFailedException
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.queue.OfflineRequestObject

interface IOfflineQueueHandler<R: IResponse> {
    fun onSuccess(request: OfflineRequestObject, response: R)
    fun onErrorResponse(request: OfflineRequestObject, errorResponse: IErrorResponse, statusCode: Int)
    fun onException(request: OfflineRequestObject, exception: ClientException)
    fun onOfflineException(request: OfflineRequestObject, offlineException: OfflineException)
    fun onAuthException(exception: AuthFailedException, errorResponse: IErrorResponse)
}
