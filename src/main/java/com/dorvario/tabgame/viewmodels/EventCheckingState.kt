/*
 * Tracks the result of an event check-in: success, failure and an error message. The companion
 * extension changes only the named fields on a MutableStateFlow of this state.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

data class EventCheckingState(val isSuccess : Boolean = false,
                              val isFailed : Boolean = false,
                              val msg : String = ""
) : BaseState() {

    companion object {
        /**
         * Unnamed fields keep their current values, which is why a reset that passes only the
         * flags leaves msg as it was.
         */
        fun MutableStateFlow<EventCheckingState>.update(
                   isSuccess: Boolean = this.value.isSuccess,
                   isFailed: Boolean = this.value.isFailed,
                   msg: String = this.value.msg) {

            this.value = this.value.copy(isSuccess = isSuccess, isFailed = isFailed, msg = msg)
        }
    }
}
