/*
 * Fetches the gadget list under the GET_GADGETS use case and shows a gadget-loading message while
 * the request runs. API errors are routed through onApiError, which is handed to
 * BaseRequestController.
 */
package com.dorvario.requestcontroller.gadget

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.GadgetsResponse

import kotlinx.serialization.json.JsonObject

/**
 * Sends only the base parameters. The parsed GadgetsResponse goes straight to onResponse.
 */
class GetGadgetsController(private val onResponse: (GadgetsResponse) -> Unit,
                           onApiError: (IErrorResponse?) -> Unit) : BaseRequestController<GadgetsResponse>(onApiError) {

    override fun getUseCase(): UseCase {
        return UseCase.GET_GADGETS
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetGadgets()
    }

    /**
     * Parsing is left entirely to the GadgetsResponse constructor; no fields are read here.
     */
    override fun createResponse(jsonObject: JsonObject): GadgetsResponse {
        return GadgetsResponse(jsonObject)
    }

    override fun onSuccess(response: GadgetsResponse) {
        onResponse.invoke(response)
    }
}
