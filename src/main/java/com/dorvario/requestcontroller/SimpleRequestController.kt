/*
 * Binds a fixed use case and forwards successful responses to an optional callback, while errors
 * follow the handling in BaseRequestController.
 */
package com.dorvario.requestcontroller

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.interfaces.IUseCase

// Use this for controllers which don't have to override methods of CoreRequestController
abstract class SimpleRequestController<R: IResponse>(
    private val useCaseValue: IUseCase,
    private val successCallback: ((R) -> Unit)? = null,
    errorCallback: ((IErrorResponse?) -> Unit)? = null
): BaseRequestController<R>(errorCallback) {

    override fun onSuccess(response: R) {
        successCallback?.invoke(response)
    }

    override fun getUseCase(): IUseCase {
        return useCaseValue
    }

}
