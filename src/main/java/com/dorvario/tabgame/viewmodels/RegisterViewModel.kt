/*
 * Holds the registration screen's state in a StateFlow and drives one sign-up request. doRegister
 * first checks the email against the platform email pattern. A bad address sets an error state
 * directly. Otherwise a RegisterController is built with success and failure callbacks, filled
 * with the form fields and sent. Both callbacks and clearRegisterState write through the
 * RegisterState.update extension, which copies the current value and replaces only the named
 * fields, so observers of registerState see a new immutable snapshot for each change.
 */
package com.dorvario.tabgame.viewmodels

import android.util.Patterns
import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.usercontroller.RegisterController
import com.dorvario.responses.UserResponse
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.RegisterViewModel.RegisterState.Companion.update
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * File-private tag used by the onCleared log line.
 */
private const val LOG_TAG = "RegisterViewModel"

class RegisterViewModel : OldSharedViewModel() {

    private val _registerState = MutableStateFlow(RegisterState())
    val registerState = _registerState.asStateFlow()

    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        super.onCleared()
    }

    /**
     * Immutable snapshot the UI observes; isLoading starts true and no update in this class
     * changes it, since each call carries the current value over.
     */
    data class RegisterState(
        val isSuccessResponse: Boolean = false,
        val isError: Boolean = false,
        val message: String = "",
        val isLoading: Boolean = true,
        val userResponse: UserResponse? = null
    ) : BaseState() {
        // The screens read these flags both as properties and in call form.
        @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
        @JvmName("isErrorCall") fun isError() = isError

        companion object {
            /**
             * Every parameter defaults to that field's current value, so callers name only what
             * changes; e.g. update(isError = true) keeps message, loading and response as they
             * were. StateFlow does not emit again if the assigned copy equals the current value.
             */
            fun MutableStateFlow<RegisterState>.update(
                userResponse: UserResponse? = this.value.userResponse,
                isLoading: Boolean = this.value.isLoading,
                message: String = this.value.message,
                isSuccessResponse: Boolean = this.value.isSuccessResponse,
                isError: Boolean = this.value.isError,
            ) {
                this.value = this.value.copy(
                    isSuccessResponse = isSuccessResponse,
                    isError = isError,
                    message = message,
                    isLoading = isLoading,
                    userResponse = userResponse
                )
            }

        }
    }


    /**
     * Resets the result fields once the screen has consumed them, leaving isLoading untouched.
     */
    fun clearRegisterState() {
        with(_registerState.value) {
            _registerState.update(
                userResponse = null,
                isSuccessResponse = false,
                message = "",
                isError = false
            )
        }
    }

    fun doRegister(
        userName: String, email: String,
        password: String, confirmPassword: String, memberNumber: String,
    ) {
        // Invalid addresses never reach the controller; they go to the else branch below.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            val registerController = RegisterController(
                {
                    with(_registerState.value) {
                        _registerState.update(
                            isSuccessResponse = true,
                            userResponse = it,
                            isLoading = isLoading,
                            message = message,
                            isError = false,
                        )
                    }
                },
                {
                    // Failure callback: turns the error into display text with errorHandler and
                    // flags the state as an error.
                    with(_registerState.value) {
                        _registerState.update(
                            message = errorHandler(it),
                            isLoading = isLoading,
                            isSuccessResponse = false,
                            isError = true
                        )
                    }
                }
            )
            with(registerController) {
                this.userName = userName
                this.email = email
                this.password = password
                this.confirmPassword = confirmPassword
                // An empty member number is not assigned, so the controller keeps its own value
                // for that field.
                if (memberNumber.isNotEmpty()) {
                    this.memberNumber = memberNumber
                }
            }
            // Results arrive only through the two callbacks above, not through a return value.
            registerController.sendRequest()
        } else {

            // Uses the localized invalid-format text and sets isError without sending any request.
            with(_registerState.value) {
                _registerState.update(
                    message = LocalizationManager.errorCodeEmailAddressInvalidFormat(),
                    isLoading = isLoading,
                    isSuccessResponse = false,
                    isError = true
                )
            }
        }
    }
}
