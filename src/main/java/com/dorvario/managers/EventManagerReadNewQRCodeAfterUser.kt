/*
 * Callback that takes a user response, ignores its content, and then calls
 * EventManager.readNewEventQRCode with the QR and callbacks captured at construction, so the event
 * QR is read only once a user response arrives.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.qr.DorvarioQR
import com.dorvario.responses.EventResponse
import com.dorvario.responses.UserResponse

internal class EventManagerReadNewQRCodeAfterUser(
    private val dorvarioQR: DorvarioQR,
    private val successCallback: ((eventResponse: EventResponse) -> Unit),
    private val errorCallback: ((errorResponse: IErrorResponse?) -> Unit),
    private val onEventIdHasChanged: (() -> Unit)
) : ((UserResponse) -> Unit) {

    override fun invoke(userResponse: UserResponse) {
        EventManager.readNewEventQRCode(
            dorvarioQR, successCallback, errorCallback,
            onEventIdHasChanged
        )
    }
}
