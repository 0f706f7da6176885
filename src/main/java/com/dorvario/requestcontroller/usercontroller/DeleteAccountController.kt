/*
 * Deletes the signed-in account by reusing the login flow, with a token required and the
 * DELETE_ACCOUNT use case; the caller sets the inherited email and password, which are hashed as
 * for login.
 */
package com.dorvario.requestcontroller.usercontroller

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.responses.UserResponse

class DeleteAccountController(onSuccess: (userResponse: UserResponse) -> Unit, onError: (IErrorResponse?) -> Unit)
    : LoginController(true, onSuccess, onError) {
    override val requireToken: Boolean = true

    override fun getUseCase(): UseCase {
        return UseCase.DELETE_ACCOUNT
    }

    override fun onSuccess(response: UserResponse) {
        super.onSuccess(response)
        UserManager.logOutUser()
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.myAccountDelete()
    }

    /**
     * Replaces the parent's save, so the response for the deleted account is not kept as the
     * current user.
     */
    override fun onWorkerSuccess(response: UserResponse) {
        // Do not save
    }
}
