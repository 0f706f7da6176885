/*
 * Records whether an event has been selected, plus an error flag and a message, as immutable state
 * that callers change through the companion's update extension on
 * MutableStateFlow<SelectEventState>.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

data class SelectEventState(
    val isEventSelected: Boolean = false,
    val isError: Boolean = false,
    val msg: String = ""
) : BaseState() {
    // The screens read these flags both as properties and in call form.
    @JvmName("isEventSelectedCall") fun isEventSelected() = isEventSelected
    @JvmName("isErrorCall") fun isError() = isError

    companion object {
        /**
         * Each parameter defaults to the current field, so update(isError = true, msg = text)
         * leaves isEventSelected unchanged.
         */
        fun MutableStateFlow<SelectEventState>.update(
            isEventSelected: Boolean = this.value.isEventSelected,
            isError: Boolean = this.value.isError,
            msg: String = this.value.msg
        ) {
            this.value = this.value.copy(
                isEventSelected = isEventSelected,
                isError = isError,
                msg = msg
            )
        }
    }
}
