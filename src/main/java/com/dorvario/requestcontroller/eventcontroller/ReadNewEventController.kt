/*
 * Builds a read-new-event request from a scanned DorvarioQR by filling in the hooks of
 * BaseRequestController: the use case, the loading text, the parameters and the parsing of the
 * JSON reply into an EventResponse. A parsed response goes unchanged to successCallback, and
 * errorCallback is passed to the base class.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EventResponse

import kotlinx.serialization.json.JsonObject

class ReadNewEventController(private val dorvarioQR: DorvarioQR,
                             private val successCallback: (EventResponse) -> Unit,
                             errorCallback: (IErrorResponse?) -> Unit) : BaseRequestController<EventResponse>(errorCallback) {

    override fun getUseCase(): UseCase {
        return UseCase.READ_NEW_EVENT
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageReadNewEvent()
    }

    override fun getParamsHolder(): ParamsHolder {

        val paramsHolder = super.getParamsHolder()

        // Exactly one identifier is sent: a TaskQR adds its eventId as microevent_id, and any
        // other QR type adds its basicQR text as qr.
        if (dorvarioQR.dorvarioQRType == DorvarioQRType.TaskQR) {
            paramsHolder.setParameter("microevent_id", dorvarioQR.eventId)
        }
        else {
            paramsHolder.setParameter("qr", dorvarioQR.basicQR)
        }

        return paramsHolder
    }

    override fun createResponse(jsonObject: JsonObject): EventResponse {
        return EventResponse(jsonObject)
    }

    override fun onSuccess(response: EventResponse) {
        successCallback.invoke(response)
    }
}
