/*
 * Registers a full account from the email, user name, password, confirmation and member number set
 * on the controller, and passes the UserResponse to the caller. If a test token is stored, the
 * request asks the server to take over that test data. Both passwords are hashed with the email
 * appended, so equal plain values still match after hashing.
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

import kotlinx.serialization.json.JsonObject

class RegisterController(private val successCallback: (userResponse: UserResponse) -> Unit, errorCallback: (IErrorResponse?) -> Unit)
    : BaseRequestController<UserResponse>(errorCallback = errorCallback) {
    override val requireToken: Boolean = false

    override fun getUseCase(): UseCase {
        return UseCase.REGISTER
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageRegister()
    }

    var email: String = ""
    var userName: String = ""
    var password: String = ""
    var confirmPassword: String = ""
    var memberNumber: String = ""

    override fun getParamsHolder(): ParamsHolder {
        val params = super.getParamsHolder()

        val testToken = UserManager.getTestToken()

        // When the test token is blank, only the "false" flag is sent and no token parameter is
        // added.
        if (testToken.isBlank()) {
            params.setParameter("takeovertestdata", "false")
        } else {
            params.setParameter("takeovertestdata", "true")
            params.setParameter("testtoken", testToken)
        }
        params.setParameter("is_test_account", "false")
        params.setParameter("email", email)
        params.setParameter("username", userName)
        params.setParameter("member_number", memberNumber)

        var fixedPassword = password
        var fixedConfirmPassword = confirmPassword

        // If either hash throws, the exception is logged and any value not yet hashed is sent in
        // plain form; a failure on the second call sends a hashed password with a plain
        // confirmation.
        try {
            fixedPassword = Security.hash(password + email, "SHA-1")
            fixedConfirmPassword = Security.hash(confirmPassword + email, "SHA-1")
        } catch (e: Exception) {
            Logger.e("Register", "", e)
        }
        params.setParameter("password", fixedPassword)
        params.setParameter("confirm_password", fixedConfirmPassword)

        return params
    }

    override fun createResponse(jsonObject: JsonObject): UserResponse {
        return UserResponse(jsonObject)
    }

    override fun onSuccess(response: UserResponse) {
        successCallback(response)
    }
}
