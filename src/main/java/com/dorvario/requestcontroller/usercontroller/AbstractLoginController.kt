/*
 * Shared base for requests that return a user: the response JSON becomes a UserResponse,
 * onWorkerSuccess saves it through UserManager, and onSuccess hands it to the caller's success
 * callback. No token is required, and subclasses supply the use case, the progress setting and the
 * request parameters.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.UserResponse

import kotlinx.serialization.json.JsonObject

abstract class AbstractLoginController(private val successCallback: (UserResponse) -> Unit, errorCallback: ((IErrorResponse?) -> Unit)? = null)
    : BaseRequestController<UserResponse>(errorCallback = errorCallback) {
    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageLogin()
    }

    override fun createResponse(jsonObject: JsonObject): UserResponse {
        return UserResponse(jsonObject)
    }

    override val requireToken: Boolean = false

    override fun onWorkerSuccess(response: UserResponse) {
        UserManager.saveUserResponse(response)
    }

    override fun onSuccess(response: UserResponse) {
        successCallback(response)
    }
}
