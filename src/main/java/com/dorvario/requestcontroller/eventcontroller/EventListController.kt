/*
 * Loads the player's event list. The response is parsed against getTimestampReference(), stored
 * whole in EventManager, and only its events list goes to successCallback.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.getTimestampReference
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EventListResponse
import com.dorvario.responses.EventListResponseItem
import kotlinx.serialization.json.JsonObject

/**
 * Controller for GetEventList request
 * Use EventListResponse data response
 **/
internal class EventListController(
    private val successCallback: (ArrayList<EventListResponseItem>) -> Unit,
    errorCallback: (IErrorResponse?) -> Unit
): BaseRequestController<EventListResponse>(errorCallback) {

    override fun getUseCase(): UseCase {
        return UseCase.PLAYER_EVENTS
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetPlayerEvents()
    }

    override fun createResponse(jsonObject: JsonObject): EventListResponse {
        // The timestamp reference is taken when the response is built, not when the request is
        // sent.
        return EventListResponse(jsonObject, getTimestampReference())
    }

    override fun onSuccess(response: EventListResponse) {
        // Saving comes first, so code run from the callback already finds the new list in
        // EventManager.
        EventManager.saveEventListResponse(response)
        successCallback(response.events)
    }
}
