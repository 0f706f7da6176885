/*
 * Reports a purchase to the server as an EVENT_PURCHASE request. The caller sets the public fields
 * before the request is built, getParamsHolder copies each one into the base parameters as a
 * string, and a successful TransactionResponse goes straight to successCallback.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.TransactionResponse
import com.dorvario.system.DorvarioDate

import kotlinx.serialization.json.JsonObject

class TransactionController(private val successCallback: (TransactionResponse) -> Unit,
                            errorCallback: (IErrorResponse?) -> Unit) : BaseRequestController<TransactionResponse>(errorCallback) {

    /**
     * Read once when the controller is created, so a later change of the current event is not
     * picked up unless this field is reassigned.
     */
    var eventId: Int = EventManager.getCurrentEventId()
    /**
     * Fields left unset are sent as empty strings; only currency, productType and count have
     * non-empty defaults.
     */
    var price: String = ""
    var currency: String = "EUR"
    var productId: String = ""
    var productName: String = ""
    var productType: String = "non-consumable"
    var transactionId: String = ""
    var transactionTimeStamp: String = ""
    var count: String = "1"

    override fun getUseCase(): UseCase {
        return UseCase.EVENT_PURCHASE
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadingMessagePurchaseEvent()
    }

    override fun getParamsHolder(): ParamsHolder {

        val paramsHolder = super.getParamsHolder()
        paramsHolder.setParameter("eventId", eventId.toString())
        paramsHolder.setParameter("price", price)
        paramsHolder.setParameter("currency", currency)
        paramsHolder.setParameter("product_id", productId)
        paramsHolder.setParameter("product_name", productName)
        paramsHolder.setParameter("product_type", productType)
        paramsHolder.setParameter("transaction_id", transactionId)
        paramsHolder.setParameter("transaction_time_stamp", transactionTimeStamp)
        paramsHolder.setParameter("count", count)
        // The caller supplies transactionTimeStamp, but this date is taken when the parameters are
        // built. It therefore shows when the request was assembled, not when the purchase
        // happened.
        paramsHolder.setParameter("date", DorvarioDate().now().getDateString())

        return paramsHolder
    }

    override fun createResponse(jsonObject: JsonObject): TransactionResponse {
        return TransactionResponse(jsonObject)
    }

    override fun onSuccess(response: TransactionResponse) {
        successCallback.invoke(response)
    }
}
