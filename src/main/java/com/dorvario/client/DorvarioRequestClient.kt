/*
 * Sends one HTTP request per DorvarioRequestClient through a Ktor HttpClient and reports the
 * outcome to an IResponseHandler. postRequest and doRequest build a client and call execute, which
 * launches executeSuspending in a new MainScope. Inside the withContext block the request runs,
 * and the handler's worker callbacks fire straight away. The outcome fields serverResponse,
 * errorResponse, offlineException and statusCode are written there. After the block, those fields
 * choose one of onSuccess, onErrorResponse or onOfflineException, and completionHandler runs last.
 * When the handler gives the path of an existing file, it is sent as a multipart upload.
 */
package com.dorvario.client

import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.interfaces.IResponseHandler
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.currentThreadName
import com.dorvario.mainDispatcher
import com.dorvario.managers.LocalizationManager
import com.dorvario.system.StringHelper
import com.dorvario.timestampReference
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject

/**
 * Fixes the method to POST; parameters still go into the URL query, not a form body.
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

/**
 * Each instance serves exactly one request; its result fields are written during one
 * executeSuspending run and then read to pick the final callback.
 */
internal class DorvarioRequestClient<R : IResponse>(
    private val clientEngine: HttpClient, private val httpMethod: HttpMethod, private val requestName: String, private val requestUrl: String, private val parameters: HashMap<String, String>, private val handler: IResponseHandler<R>, private val completionHandler: () -> Unit

) {
    companion object {
        private const val LOG_TAG = "DorvarioRequestClient"
    }

    private val coroutineSupervisor = SupervisorJob()
    private val myScope = CoroutineScope(mainDispatcher + coroutineSupervisor)

    /**
     * Each run leaves at most one of errorResponse, offlineException and serverResponse set, since
     * the failure path clears serverResponse.
     */
    private var errorResponse: ErrorResponse? = null
    private var offlineException: OfflineException? = null
    private var serverResponse: R? = null
    private var statusCode: HttpStatusCode? = null

    internal val file: DorvarioFile?
    private val assertFileUpload: Boolean

    private var timeStamp = 0L

    init {
        // No file is built when the handler returns an empty path, which is the
        // CoreRequestController default.
        file = if (handler.getPathOfFileToUpload().isNotEmpty()) DorvarioFile(handler.getPathOfFileToUpload()) else null

        // Existence is checked once, at construction; a missing file is logged and the request is
        // then sent without a body.
        assertFileUpload = when {
            file == null        -> false
            file.exists() -> true
            else                -> {
                Logger.e(LOG_TAG, "$requestName given file does not exist: $file")
                false
            }
        }

    }

    fun execute() {
        // Returns at once; the caller learns the outcome only through handler callbacks and
        // completionHandler.
        MainScope().launch {
            executeSuspending()
        }
    }

    suspend fun executeSuspending() {
        withContext(GlobalScope.coroutineContext) {
            // Taken before the request, so the elapsed time logged after the block also covers
            // body parsing and the worker callbacks; a start of 1000 and an end of 1250 logs 250
            // ms.
            timeStamp = timestampReference
            var response: HttpResponse? = null

            kotlin.runCatching {
                response = clientEngine.prepareRequest {
                    url(requestUrl)
                    method = httpMethod
                    // Every entry becomes a URL query parameter via Ktor's parameter().
                    parameters.forEach {
                        parameter(it.key, it.value)

                    }

                    if (assertFileUpload && file != null) {

                        // The file goes as one multipart part keyed "file", with a
                        // Content-Disposition header carrying its file name.
                        setBody(MultiPartFormDataContent(formData {
                            append(
                                key = "file", value = file.byteArray, headers = Headers.build {
                                    append(HttpHeaders.ContentDisposition, " filename=${file.fileName}")
                                }
                            )
                        }))

                    }


                }.execute()


                if (assertFileUpload && file != null) {
                    RequestClient.log(LOG_TAG, "$requestName uploading new $file to ${response!!.call.request.url}")

                } else {
                    RequestClient.log(LOG_TAG, "$requestName sending new Request: ${response!!.call.request.url}")

                }

                // If no transformation to JsonObject exists for this body,
                // NoTransformationFoundException lands in the branch that re-reads the body as
                // text.
                val json = response!!.call.body<JsonObject>()

                // Read only after parsing succeeds; on failure it is taken from response, if one
                // was received.
                statusCode = response!!.call.response.status

                RequestClient.log(LOG_TAG, "$requestName Response success [statusCode: $statusCode]: \n${json.toString().take(100)}")

                serverResponse = handler.createResponse(json)

                // Runs before the block ends, ahead of onSuccess; if it or createResponse throws,
                // serverResponse is cleared and the error falls to the offline branch.
                handler.onWorkerSuccess(serverResponse!!)
            }.onFailure { exception ->
                serverResponse = null
                response?.apply {
                    statusCode = this.call.response.status
                }
                when (exception) {

                    is ResponseException                      -> {
                        // The exception carries the failed response, so its status replaces any
                        // set from response.
                        val failedResponse = exception.response
                        statusCode = failedResponse.status
                        Logger.e(LOG_TAG, "$requestName [statusCode: $statusCode] Request failed: $exception")

                        // The error body is tried as JSON first; if that fails, its plain text is
                        // kept under the code json_parsing_error.
                        errorResponse = try {
                            val json = failedResponse.call.body<JsonObject>()
                            response?.apply { RequestClient.log(LOG_TAG, "$requestName [statusCode: $statusCode] ERROR received: \n$json") }
                            ErrorResponse(json)
                        } catch (e: NoTransformationFoundException) {
                            // The error body is not JSON, keep it as plain text
                            val errorString = failedResponse.call.body<String>()
                            RequestClient.log(LOG_TAG, "$requestName ERROR json_parsing_error: \n$errorString")
                            ErrorResponse.initWith("json_parsing_error", errorString)
                        }

                        // Status 0 is passed when no status is known.
                        handler.onWorkerErrorResponse(errorResponse!!, statusCode?.value ?: 0)
                    }
                    is NoTransformationFoundException -> {
                        // The raw body is re-read as text and Base64-encoded for the log; it is
                        // empty when no response arrived.
                        val errorString = response?.call?.body<String>() ?: ""
                        val base64Response = StringHelper.encodeBase64(errorString)
                        Logger.e(LOG_TAG, "$requestName [statusCode: $statusCode] Request failed: $exception")
                        Logger.e(LOG_TAG, "$requestName Base64 encoded response: $base64Response")
                        errorResponse = ErrorResponse.initWith("errorCodeError", LocalizationManager.errorCodeError())
                        handler.onWorkerErrorResponse(errorResponse!!, statusCode?.value ?: 0)

                    }
                    else                                      -> {
                        Logger.e(LOG_TAG, "$requestName [statusCode: $statusCode] Request failed: $exception")
                        Logger.e(LOG_TAG, "$requestName Device seems to be offline")
                        // Every other exception, such as a connection failure, is treated as
                        // offline; no worker callback fires for it.
                        offlineException = OfflineException(exception.message, exception)
                    }
                }
            }

            RequestClient.log(LOG_TAG, "$requestName response took ${timestampReference - timeStamp} ms, in thread: $currentThreadName")
        }

        // When getDoWorkerResponseOnly is true, both branches are skipped, and the else branch
        // finds offlineException null, so only offline errors are reported.
        if (serverResponse != null && !handler.getDoWorkerResponseOnly()) {
            handler.onSuccess(serverResponse!!)
        } else if (errorResponse != null && !handler.getDoWorkerResponseOnly()) {
            handler.onErrorResponse(errorResponse!!, statusCode?.value ?: 0)
        } else {
            offlineException?.let { handler.onOfflineException(it) }
        }

        // Runs after the outcome callback, but is skipped if that callback throws.
        completionHandler.invoke()
    }
}
