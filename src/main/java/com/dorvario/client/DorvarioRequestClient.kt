package com.dorvario.client

import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.interfaces.IResponseHandler

import io.ktor.client.HttpClient
import io.ktor.http.HttpMethod

/**
 * Shorthand for doRequest with POST; all other arguments are passed through unchanged.
 */
fun <R : IResponse> HttpClient.postRequest(
    requestName: String,
    requestUrl: String,
    parameters: HashMap<String, String>,
    handler: IResponseHandler<R>,
    completionHandler: () -> Unit)
{
    doRequest(HttpMethod.Post,
              requestName,
              requestUrl,
              parameters,
              handler,
              completionHandler)
}

fun <R : IResponse> HttpClient.doRequest(
    method: HttpMethod,
    requestName: String,
    requestUrl: String,
    parameters: HashMap<String, String>,
    handler: IResponseHandler<R>,
    completionHandler: () -> Unit)
{
    // A new DorvarioRequestClient is built for each call and executed at once; completionHandler is
    // handed on to it.
    DorvarioRequestClient(
        this,
        method,
        requestName,
        requestUrl,
        parameters,
        handler,
        completionHandler).execute()
}
