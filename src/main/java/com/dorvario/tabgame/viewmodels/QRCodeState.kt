/*
 * Holds the immutable state that a screen observes for the QR-code flow: loading, success and
 * error flags, a message, the event response, the QR type, a guest-dialog flag, an event-changed
 * flag and an optional callback that takes a player name. It starts as loading with an Invalid QR
 * type, and it changes only through the update extension, which swaps in a modified copy.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.qr.DorvarioQRType
import com.dorvario.responses.EventResponse
import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Model class for when update in the flow happens.
 */
data class QRCodeState(
    val isSuccessResponse: Boolean = false,
    val isError: Boolean = false,
    val message: String = "",
    val isLoading: Boolean = true,
    val eventResponse: EventResponse? = null,
    val onShowAnonymousPlayerDialog: ((playerName : String) -> Unit)? = null,
    val showGuestDialog: Boolean = false,
    val onEventIdHasChanged: Boolean = false,
    val dorvarioQRType: DorvarioQRType = DorvarioQRType.Invalid
) : BaseState() {
    // The screens read these flags both as properties and in call form.
    @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
    @JvmName("isErrorCall") fun isError() = isError


    companion object {

        fun MutableStateFlow<QRCodeState>.update(
            eventResponse: EventResponse? = value.eventResponse,
            isLoading: Boolean = value.isLoading,
            message: String = value.message,
            isSuccessResponse: Boolean = value.isSuccessResponse,
            isError: Boolean = value.isError,
            onShowAnonymousPlayerDialog: ((playerName : String) -> Unit)? = value.onShowAnonymousPlayerDialog,
            showGuestDialog: Boolean = value.showGuestDialog,
            onEventIdHasChanged: Boolean = value.onEventIdHasChanged,
            dorvarioQRType: DorvarioQRType = value.dorvarioQRType

        ) {
            // StateFlow skips a new value that equals the current one, and data-class equality
            // includes the callback, so passing unchanged arguments emits nothing.
            value = value.copy(
                eventResponse = eventResponse,
                isLoading = isLoading,
                message = message,
                isSuccessResponse = isSuccessResponse,
                isError = isError,
                onShowAnonymousPlayerDialog = onShowAnonymousPlayerDialog,
                showGuestDialog = showGuestDialog,
                onEventIdHasChanged = onEventIdHasChanged,
                dorvarioQRType = dorvarioQRType
            )
        }

    }
}
