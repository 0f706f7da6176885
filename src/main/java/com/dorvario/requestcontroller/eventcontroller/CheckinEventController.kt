/*
 * Handles the event check-in response. It clears cached tasks when the server's lastCSTime
 * changed, detects an event reset by comparing reset timestamps, saves the response, and picks
 * resetCallback or successCallback accordingly. With startLoop set, it then starts the request
 * queue and the periodic event update loop, after the callback has run.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.managers.TimerManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EventResponse
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "CheckinEventController"

/**
 * Controller for EventCheckin request
 * Use EventResponse data response
 **/
internal class CheckinEventController(
    private val successCallback: (EventResponse) -> Unit,
    private val resetCallback: (EventResponse) -> Unit,
    errorCallback: (IErrorResponse?) -> Unit,
    private val startLoop: Boolean = true
): BaseRequestController<EventResponse>(errorCallback) {
    override fun getUseCase(): UseCase {
        return UseCase.EVENT_CHECKIN
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetEventData()
    }

    override fun createResponse(jsonObject: JsonObject): EventResponse {
        return EventResponse(jsonObject)
    }

    override fun onSuccess(response: EventResponse) {
        if (EventManager.getLastCSTime() != response.lastCSTime) {
            TaskListManager.clear()
        }

        val savedResetTimestamp = EventManager.getLastResetTimestamp()
        // An empty saved timestamp never counts as a reset. A non-empty one that differs from the
        // response does, and the soft-reset state is cleared before saving.
        if (savedResetTimestamp.isNotEmpty() && savedResetTimestamp != response.lastResetTimestamp) {
            Logger.w(LOG_TAG, "---Event has been reset")
            EventManager.clearSoftReset()

            // Both branches save the response before calling back, so either callback sees the new
            // event data in EventManager.
            EventManager.saveEventResponse(response, isUpdate = false)
            resetCallback(response)
        }
        else {
            EventManager.saveEventResponse(response, isUpdate = false)
            successCallback(response)
        }

        if (startLoop) {
            RequestClient.startQueue()
            TimerManager.startEventUpdateLoop()
        }
    }
}
