/*
 * Retry action with no arguments: each invocation repeats EventManager.readNewEventQRCode with the
 * same captured QR and callbacks, so a caller that only offers a plain () -> Unit retry hook can
 * restart the read.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.qr.DorvarioQR
import com.dorvario.responses.EventResponse

internal class EventManagerReadNewQRCodeRetry(
    private val dorvarioQR: DorvarioQR,
    private val successCallback: ((eventResponse: EventResponse) -> Unit),
    private val errorCallback: ((errorResponse: IErrorResponse?) -> Unit),
    private val onEventIdHasChanged: (() -> Unit),
) : (() -> Unit) {
    override fun invoke() {
        EventManager.readNewEventQRCode(
            dorvarioQR, successCallback, errorCallback,
            onEventIdHasChanged
        )
    }
}
