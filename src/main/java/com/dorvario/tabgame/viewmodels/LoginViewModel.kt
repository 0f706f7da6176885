/*
 * Drives the login, guest sign-in and password-reset screens through three read-only StateFlows,
 * each backed by a private MutableStateFlow. Each public action builds a request controller, fills
 * in its input fields and sends it. The controller's success or error callback then writes new
 * flags, a message or a user response through the companion update helpers. The clear methods
 * reset these flows, so a screen can consume a result and return to a neutral state before the
 * next request.
 */
package com.dorvario.tabgame.viewmodels

import android.util.Patterns
import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.requestcontroller.usercontroller.RegisterAnonymousController
import com.dorvario.requestcontroller.usercontroller.RequestNewPasswordController
import com.dorvario.responses.UserResponse
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tabgame.viewmodels.core.ExitAppState
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val LOG_TAG = "LoginViewModel"
class LoginViewModel : OldSharedViewModel() {
    /**
     * Starts with isLoading true and no user response; only clearLoginState sets isLoading to
     * false.
     */
    private val _loginState = MutableStateFlow(LoginState())
    val loginState: StateFlow<LoginState> = _loginState.asStateFlow()

    private val _exitAppState = MutableStateFlow(ExitAppState())
    val exitAppState: StateFlow<ExitAppState> = _exitAppState.asStateFlow()

    private val _forgetPSState = MutableStateFlow(ForgetPSState())
    val forgetPSState: StateFlow<ForgetPSState> = _forgetPSState.asStateFlow()

    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        super.onCleared()
    }

    data class ForgetPSState(
        val isSuccessResponse: Boolean = false,
        val isError: Boolean = false,
        val message: String = "",
    ): BaseState() {
        // The screens read these flags both as properties and in call form.
        @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
        @JvmName("isErrorCall") fun isError() = isError

        companion object {
            /**
             * Each argument defaults to the flow's current value, so a caller names only what
             * changes; passing only isError = true keeps the old message and success flag. The
             * value is read and replaced as two steps rather than through MutableStateFlow.update.
             */
            fun update(flow: MutableStateFlow<ForgetPSState>,
                       message: String = flow.value.message,
                       isSuccessResponse: Boolean = flow.value.isSuccessResponse,
                       isError: Boolean = flow.value.isError) {
                flow.value = flow.value.copy(isSuccessResponse, isError, message)
            }
        }
    }

    data class LoginState(
        val isSuccessResponse: Boolean = false,
        val isError: Boolean = false,
        val message: String = "",
        val isLoading: Boolean = true,
        val userResponse: UserResponse? = null
    ): BaseState() {
        // The screens read these flags both as properties and in call form.
        @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
        @JvmName("isErrorCall") fun isError() = isError

        companion object {
            /**
             * Defaults work as in ForgetPSState.update; positional calls follow this parameter
             * order (userResponse, isLoading, message, success, error), which differs from the
             * constructor order.
             */
            fun update(flow: MutableStateFlow<LoginState>,
                       userResponse: UserResponse? = flow.value.userResponse,
                       isLoading: Boolean = flow.value.isLoading,
                       message: String = flow.value.message,
                       isSuccessResponse: Boolean = flow.value.isSuccessResponse,
                       isError: Boolean = flow.value.isError) {
                // copy is called positionally, so its argument order must match the constructor's
                // property order, not this method's.
                flow.value = flow.value.copy(isSuccessResponse, isError, message, isLoading, userResponse)

            }
        }
    }

    fun onApplicationExit(isAppExit: Boolean) {
        _exitAppState.update {
            it.copy(isAppExit)
        }
    }

    fun doLogin(email: String, password: String) {
        val controller = LoginController(
            successCallback = { LoginState.update(_loginState, it, isSuccessResponse = true, isError = false) },
            errorCallback = { LoginState.update(_loginState, message = errorHandler(it), isSuccessResponse = false, isError = true) }
        )
        controller.email = email
        controller.password = password
        controller.sendRequest()
    }

    fun requestNewPassword(email: String) {
        // Checks the address against Android's email pattern first, so a malformed address
        // produces an error state without sending any request.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            RequestNewPasswordController(
                onSuccess = { ForgetPSState.update(_forgetPSState, isSuccessResponse = true, isError = false) },
                onError = { ForgetPSState.update(_forgetPSState, errorHandler(it), isSuccessResponse = false, isError = true) }
            ).also { rpc -> rpc.email = email }.sendRequest()
        } else {
            ForgetPSState.update(_forgetPSState, LocalizationManager.errorCodeEmailAddressInvalidFormat(), isSuccessResponse = false, isError = true)
        }
    }

    fun doGuestLogin(userName: String) {
        val controller = RegisterAnonymousController(
            onSuccess = {   loginResponse ->
                LoginState.update(_loginState, loginResponse, isSuccessResponse = true, isError = false)
            },
            onError = {

                LoginState.update(_loginState, message = errorHandler(it), isSuccessResponse = false, isError = true)
            }
        )
        controller.userName = userName
        controller.sendRequest()
    }

    fun clearLoginState() {
        // Returns every field to its default except isLoading, which becomes false instead of the
        // initial true.
        LoginState.update(_loginState, null, isLoading = false, "", isSuccessResponse = false, isError = false)
    }

    fun clearForgotPasswordState() {
        ForgetPSState.update(_forgetPSState, "", isSuccessResponse = false, isError = false)
    }
}
