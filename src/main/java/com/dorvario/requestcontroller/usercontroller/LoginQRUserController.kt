/*
 * Logs a user in with a scanned QR code: the shared login base parses and saves the user, and this
 * class adds only the QR code's basicQR value as the "qr" parameter, with no email or password.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.qr.DorvarioQR
import com.dorvario.responses.UserResponse

class LoginQRUserController(private val dorvarioQR: DorvarioQR, private val showProgress: Boolean = true, successCallback: (UserResponse) -> Unit, errorCallback: (IErrorResponse?) -> Unit)
    : AbstractLoginController(successCallback = successCallback, errorCallback = errorCallback) {
    override fun getShowProgress() = showProgress
    override fun getUseCase(): UseCase {
        return UseCase.QR_LOGIN
    }

    override fun getParamsHolder(): ParamsHolder {
        val params = super.getParamsHolder()
        params.setParameter("qr", dorvarioQR.basicQR)
        return params
    }
}
