/*
 * Sends a login request with the email and password set on the object before sending. The password
 * goes out as a SHA-1 hash of the password followed by the email. The class is open so that
 * DeleteAccountController can reuse this parameter building.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.Logger
import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.responses.UserResponse
import com.dorvario.system.Security

open class LoginController(private val showProgress: Boolean = true, successCallback: (UserResponse) -> Unit, errorCallback: (IErrorResponse?) -> Unit)
    : AbstractLoginController(successCallback = successCallback, errorCallback = errorCallback) {
    override fun getShowProgress() = showProgress
    override fun getUseCase(): UseCase {
        return UseCase.LOGIN
    }

    var email: String = ""
    var password: String = ""

    override fun getParamsHolder(): ParamsHolder {
        val params = super.getParamsHolder()
        params.setParameter("email", email)

        // If hashing throws, the exception is logged and the plain password is sent instead.
        var fixedPassword = password

        try {
            fixedPassword = Security.hash(password + email, "SHA-1")
        } catch (e: Exception) {
            Logger.e("LoginController", "", e)
        }
        params.setParameter("password", fixedPassword)

        return params
    }
}
