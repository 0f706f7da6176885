/*
 * Describes the event-list screen: a loading flag that starts as true, success and error flags, an
 * error message, and the events as a Flow. The companion's update extension copies the current
 * state and replaces only the named fields. Writers reach it inside with(EventListState), because
 * the extension is declared in the companion object.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.responses.EventListResponseItem
import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

data class EventListState(
    val isSuccessResponse: Boolean = false,
    val isError: Boolean = false,
    val message: String = "",
    val isLoading: Boolean = true,
    val events: Flow<List<EventListResponseItem>> =  flow { emptyList<EventListResponseItem>() }
) : BaseState() {
    // The screens read these flags both as properties and in call form.
    @JvmName("isErrorCall") fun isError() = isError


    companion object {
        /**
         * Each default reads the flow's current value, so a call such as update(isLoading = false)
         * keeps the existing events, message and flags.
         */
        fun MutableStateFlow<EventListState>.update(
                   events: Flow<List<EventListResponseItem>> =  this.value.events,
                   isLoading: Boolean = this.value.isLoading,
                   isError: Boolean = this.value.isError,
                   message: String = this.value.message,
                   isSuccessResponse: Boolean = this.value.isSuccessResponse) {
            this.value = this.value.copy(isSuccessResponse = isSuccessResponse,
                    isError = isError,
                    message = message,
                    isLoading = isLoading,
                    events = events)
        }
    }
}
