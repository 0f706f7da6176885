/*
 * Requests a compact copy of the event data under EVENT_UPDATE and parses the reply into an
 * EventResponse. It uses the base constructor without an error callback and turns off the progress
 * indicator.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EventResponse

import kotlinx.serialization.json.JsonObject

class UpdateEventController : BaseRequestController<EventResponse>() {

    override fun getUseCase(): UseCase {

        return UseCase.EVENT_UPDATE
    }

    override fun getLoadingMessage(): String {

        return LocalizationManager.loadMessageGetEventData()
    }

    override fun getParamsHolder(): ParamsHolder {

        val params = super.getParamsHolder()
        // The flag is sent as the string "true", just as the other controllers pass every value as
        // a string.
        params.setParameter("compact", "true")

        return params
    }

    override fun createResponse(jsonObject: JsonObject): EventResponse {

        return EventResponse(jsonObject)
    }

    // this request runs without a progress indicator
    private var showProgress = false
    override fun getShowProgress(): Boolean {
        return showProgress
    }

}
