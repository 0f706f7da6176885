/*
 * Creates a test account without asking for credentials, then logs into it straight away. A random
 * 20-character password and a UUID-based email are fixed when the controller is built. On success
 * a LoginController is chained with the same credentials, and its token and user name are stored
 * as test values before the caller's callback runs. Errors from either request go to the same
 * error callback.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.Logger
import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.UserResponse
import com.dorvario.system.Security
import com.dorvario.system.StringHelper

import java.util.UUID

import kotlinx.serialization.json.JsonObject

class RegisterAnonymousController(private val showProgress: Boolean = true, onSuccess: (userResponse: UserResponse) -> Unit, onError: (IErrorResponse?) -> Unit)
    : BaseRequestController<UserResponse>(errorCallback = onError) {
    private val successCallback = onSuccess
    private val errorCallback = onError
    override fun getShowProgress() = showProgress
    override val requireToken: Boolean = false

    override fun getUseCase(): UseCase {
        return UseCase.REGISTER
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageRegister()
    }

    var userName: String = ""

    /**
     * Generated once per instance, so the registration and the chained login use identical
     * credentials.
     */
    private val password = StringHelper.getRandom(20)
    private val email = UUID.randomUUID().toString() + "@users.example"

    override fun getParamsHolder(): ParamsHolder {
        val params = super.getParamsHolder()

        params.setParameter("username", userName)
        params.setParameter("is_test_account", "true")
        params.setParameter("email", email)
        // Stored in plain form before hashing, because logging in needs the plain password, which
        // is hashed together with the email.
        UserManager.storeTestPassword(password)
        var fixedPassword = password

        try {
            fixedPassword = Security.hash(password + email, "SHA-1")
        } catch (e: Exception) {
            Logger.e("Register", "", e)
        }
        params.setParameter("password", fixedPassword)
        params.setParameter("confirm_password", fixedPassword)

        return params
    }

    override fun createResponse(jsonObject: JsonObject): UserResponse {
        return UserResponse(jsonObject)
    }

    override fun onSuccess(response: UserResponse) {
        // showProgress is passed on, so the follow-up login shows progress only when this request
        // does.
        val controller = LoginController(showProgress, { login ->
            UserManager.storeTestToken(login.getToken())
            UserManager.storeTestName(login.getUserName())
            successCallback(login)
        }, errorCallback)
        controller.email = email
        controller.password = password
        controller.sendRequest()
    }

    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        super.onErrorResponse(errorResponse, statusCode)
    }
}
