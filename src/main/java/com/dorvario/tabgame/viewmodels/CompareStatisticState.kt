/*
 * Holds the outcome of a statistic comparison for a screen: success and error flags, a message,
 * whether it concerns the user's own team, and the fetched statistic. The companion's extension
 * lets code that owns a MutableStateFlow of this state replace only some fields, keeping the rest
 * from the current value. It is reached by wrapping the call in with(CompareStatisticState).
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.responses.StatisticResponse
import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

data class CompareStatisticState(val isSuccess : Boolean = false,
                                 val isMyTeam : Boolean = false,
                                 val message  : String = "",
                                 val isError : Boolean = false,
                                 val statistic : StatisticResponse? = null): BaseState() {
    // The screens read these flags both as properties and in call form.
    @JvmName("isSuccessCall") fun isSuccess() = isSuccess
    /**
     * On the JVM the getter for property isSuccess is already named isSuccess(), so without the
     * JvmName rename these functions would clash with the generated getters.
     */
    @JvmName("isMyTeamCall") fun isMyTeam() = isMyTeam
    @JvmName("isErrorCall") fun isError() = isError

    companion object {
        /**
         * Every parameter defaults to the flow's current value, so a caller names only the fields
         * it changes. One copy is then assigned back to value.
         */
        fun MutableStateFlow<CompareStatisticState>.update(
                   statistic: StatisticResponse? = this.value.statistic,
                   isError: Boolean = this.value.isError,
                   isMyTeam: Boolean = this.value.isMyTeam,
                   message: String = this.value.message,
                   isSuccess: Boolean = this.value.isSuccess) {

            this.value = this.value.copy(isSuccess = isSuccess,
                    isMyTeam = isMyTeam,
                    message = message,
                    isError = isError,
                    statistic = statistic)
        }
    }
}
