package com.dorvario.client

import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.interfaces.IResponseHandler
import com.dorvario.client.interfaces.IUseCase

/**
 * Base for one request: add parameters, then call sendRequest; this instance also handles the
 * response.
 */
abstract class CoreRequestController<R: IResponse> : IResponseHandler<R> {
    /**
     * An identifier for the request that can be used to cancel it at some point.
     * This is only set when a request has been started.
     */
    var requestTag: String = ""

    private val params = ParamsHolder()

    /**
     * Add a parameter to the request
     */
    fun setParameter(key: String, value: String): CoreRequestController<R> {
        params.setParameter(key, value)
        return this
    }

    protected open fun getParamsHolder(): ParamsHolder {
        return params
    }

    /**
     * Allows the insertion of additional params before the request is sent.
     * This should be used for params that are consistent across multiple requests.
     * @param paramsHolder An object containing the params that will be sent
     */
    protected open fun addGeneralParams(paramsHolder: ParamsHolder): ParamsHolder {
        return paramsHolder
    }

    /**
     * Allows for telling whether it is still appropriate to issue the request
     */
    protected open fun continueExecution(): Boolean {
        return true
    }

    protected abstract fun getUseCase(): IUseCase

    protected abstract fun getLoadingMessage(): String

    /**
     * Send the request to the server.
     * This must be done after all parameters have been added.
     * @return A reference to the current instance to allow the result to be used as a unit
     */
    open fun sendRequest(): CoreRequestController<R> {
        // When this returns false nothing is sent, and requestTag keeps its previous value.
        if (continueExecution()) {
            // General params go into the same holder that setParameter filled, so they can
            // overwrite keys of the same name.
            requestTag = RequestClient.newRequest(getUseCase(),
                                                  getLoadingMessage(),
                                                  addGeneralParams(getParamsHolder()).pullParams(),
                                                  this)
        }
        return this
    }

    /**
     * Cancel a request that is in progress
     */
    fun cancelRequest()
    {
        // Before sendRequest has issued a request, this passes the empty tag.
        RequestClient.cancelRequest(requestTag)
    }

    /**
     * Get the path of a file to be uploaded
     */
    override fun getPathOfFileToUpload(): String {
        // Returns an empty path unless a subclass overrides it.
        return ""
    }
}
