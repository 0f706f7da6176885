/*
 * Asks the server to start a password reset for the email set on the controller. The body is
 * parsed as an EmptyResponse and not read. Success reaches the caller as true, while failures go
 * to the optional error callback, so the shown code only ever passes true.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EmptyResponse

import kotlinx.serialization.json.JsonObject

class RequestNewPasswordController(onSuccess: (success: Boolean) -> Unit, onError: ((IErrorResponse?) -> Unit)? = null,)
    : BaseRequestController<EmptyResponse>(errorCallback = onError) {
    private val successCallback = onSuccess
    override fun getUseCase(): UseCase {
        return UseCase.REQUEST_PASSWORD_RESET
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageRequestPasswordReset()
    }

    var email: String = ""
    override fun getParamsHolder(): ParamsHolder {
        val params = super.getParamsHolder()
        params.setParameter("email", email)

        return params
    }

    override fun createResponse(jsonObject: JsonObject): EmptyResponse {
        return EmptyResponse(jsonObject)
    }

    override fun onSuccess(response: EmptyResponse) {
        successCallback(true)
    }
}
