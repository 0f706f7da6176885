/*
 * Records whether event data has reloaded, along with an error flag and message, as one immutable
 * value in a MutableStateFlow.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

data class ReLoadEventAndTaskListState(
    val isEventDataLoaded: Boolean = false,
    val isError: Boolean = false,
    val message: String = "",
) : BaseState() {
    // The screens read these flags both as properties and in call form.
    @JvmName("isEventDataLoadedCall") fun isEventDataLoaded() = isEventDataLoaded
    @JvmName("isErrorCall") fun isError() = isError


    companion object {

        fun MutableStateFlow<ReLoadEventAndTaskListState>.update(
            isEventDataLoaded: Boolean = value.isEventDataLoaded,
            isError: Boolean = value.isError,
            message: String = value.message,
        ) {
            // Parameters default to the current fields, so update(isError = true) keeps
            // isEventDataLoaded and message unchanged.
            value = value.copy(
                isEventDataLoaded = isEventDataLoaded,
                isError = isError,
                message = message
            )
        }
    }
}
