/*
 * Fetches the list of all users and passes the parsed UserListResponse to the caller's callback.
 * It leaves requireToken at the base class default, unlike the login and register requests in this
 * package, and the error callback is optional.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.UserListResponse

import kotlinx.serialization.json.JsonObject

class GetAllUsersController(private val showProgress: Boolean = true, private val successCallback: (userListResponse: UserListResponse) -> Unit, errorCallback: ((IErrorResponse?) -> Unit)? = null)
    : BaseRequestController<UserListResponse>(errorCallback = errorCallback)  {
    /**
     * Defaults to true; pass false to load without the progress display.
     */
    override fun getShowProgress() = showProgress
    override fun getUseCase(): UseCase = UseCase.GET_ALL_USERS

    override fun createResponse(jsonObject: JsonObject): UserListResponse {
        return UserListResponse(jsonObject)
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetPlayer()
    }

    override fun onSuccess(response: UserListResponse) {
        successCallback(response)
    }
}
