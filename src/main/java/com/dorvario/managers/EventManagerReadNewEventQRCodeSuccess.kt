/*
 * Success path for reading an event QR code: switches to the returned event id through
 * EventManager.chooseEvent, clears the stored scanned QR, and only then hands the response to the
 * caller.
 */
package com.dorvario.managers

import com.dorvario.responses.EventResponse

internal class EventManagerReadNewEventQRCodeSuccess(
    private val onEventIdHasChanged: (() -> Unit),
    private val successCallback: ((eventResponse: EventResponse) -> Unit)
) : ((EventResponse) -> Unit) {
    override fun invoke(eventResponse: EventResponse) {
        EventManager.chooseEvent(eventResponse.eventId, onEventIdHasChanged)
        SettingsManager.setScannedDorvarioQR(null) // reset the stored QR on success
        successCallback.invoke(eventResponse)
    }
}
