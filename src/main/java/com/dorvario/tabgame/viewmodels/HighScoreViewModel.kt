/*
 * Requests the high score and exposes the outcome to screens as a read-only StateFlow of
 * HighScoreState. getHighScore sends one request through GetHighScoreController, and its success
 * and failure callbacks each write through the update extension, which copies the current state
 * and replaces only the fields passed. clearHighScoreStateState resets the result fields between
 * requests. isLoading starts true, and nothing in this class changes it.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.requestcontroller.statistic.GetHighScoreController
import com.dorvario.responses.HighScoreResponse
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.HighScoreViewModel.HighScoreState.Companion.update
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Being private, this tag is visible only in this file, so another file in the package can declare
 * the same name.
 */
private const val LOG_TAG = "HighScoreViewModel"

class HighScoreViewModel : OldSharedViewModel() {

    data class HighScoreState(
        // Variable to check if the request was successful
        val isSuccessResponse: Boolean = false,

        // Variable to display error
        val isError: Boolean = false,

        // Variable to display error message
        val message: String = "",

        // Variable to check if the app is loading
        val isLoading: Boolean = true,

        // Response of the high score request
        val highScoreResponse: HighScoreResponse? = null,
    ) : BaseState() {
        // The screens read these flags both as properties and in call form.
        @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
        @JvmName("isErrorCall") fun isError() = isError


        companion object {
            /**
             * Every parameter defaults to the field's current value, so omitted fields are kept;
             * for example update(isError = true) changes only isError.
             */
            fun MutableStateFlow<HighScoreState>.update(
                highScoreResponse: HighScoreResponse? = value.highScoreResponse,
                isLoading: Boolean = value.isLoading,
                message: String = value.message,
                isSuccessResponse: Boolean = value.isSuccessResponse,
                isError: Boolean = value.isError
            ) {
                // Assigning value emits to collectors, but StateFlow skips the emission when the
                // new copy equals the current state.
                value = value.copy(
                    highScoreResponse = highScoreResponse,
                    isLoading = isLoading,
                    message = message,
                    isSuccessResponse = isSuccessResponse,
                    isError = isError
                )
            }
        }
    }

    private val _highScoreStateState = MutableStateFlow(HighScoreState())
    val highScoreStateState = _highScoreStateState.asStateFlow()
    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        super.onCleared()
    }

    /**
     * isLoading is not passed, so it keeps its current value.
     */
    fun clearHighScoreStateState() {
        _highScoreStateState.update(
            highScoreResponse = null,
            message = "",
            isSuccessResponse = false,
            isError = false
        )
    }

    fun getHighScore() {
        // The first lambda handles success and the second failure; on success isError is cleared,
        // while a failure keeps any earlier highScoreResponse and sets the text errorHandler
        // returns.
        GetHighScoreController(
            {
                // on success
                _highScoreStateState.update(
                    highScoreResponse = it,
                    isSuccessResponse = true,
                    isError = false
                )
            },
            {
                // on failure
                _highScoreStateState.update(
                    message = errorHandler(it),
                    isSuccessResponse = false,
                    isError = true
                )

            }
        ).sendRequest()

    }
}
