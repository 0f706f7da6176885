/*
 * Loads the current user without a progress display, saves the result through UserManager and
 * passes it to the single callback. Error responses and offline failures are turned into a null
 * result instead of going to an error callback, so a caller checks for null rather than handling a
 * second callback.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.UseCase
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.UserResponse

import kotlinx.serialization.json.JsonObject

class GetUserController(private val successCallback: (userResponse: UserResponse?) -> Unit)
    : BaseRequestController<UserResponse>() {
    init {
        setParameter("throwError", "false")
    }

    override fun getShowProgress(): Boolean = false

    override fun getUseCase(): UseCase {
        return UseCase.GET_USER
    }

    override fun createResponse(jsonObject: JsonObject): UserResponse {
        return UserResponse(jsonObject)
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetPlayer()
    }

    override fun onWorkerSuccess(response: UserResponse) {
        UserManager.saveUserResponse(response)
    }

    override fun onSuccess(response: UserResponse) {
        successCallback(response)
    }

    /**
     * The error payload and status code are dropped, so a caller cannot tell a rejected request
     * from an offline one, because both produce null.
     */
    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        successCallback(null)
    }

    override fun onOfflineException(offlineException: OfflineException) {
        successCallback(null)
    }
}
