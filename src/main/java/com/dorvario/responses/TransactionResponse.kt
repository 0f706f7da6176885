/*
 * Builds a Transaction from a response JSON object by copying sixteen fields, each read by its
 * snake_case key with JsonUtil's int or string getter. The keys are read from the top-level object
 * passed in, not from a nested data element. The parsed record stays internal to the module.
 */
package com.dorvario.responses

import com.dorvario.client.JsonUtil
import kotlinx.serialization.json.JsonObject

class TransactionResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
    internal val transaction: Transaction

    /**
     * This runs after the SuccessResponse constructor. What JsonUtil returns for a missing or
     * mistyped key decides each field's value.
     */
    init {
        transaction = Transaction()
        transaction.appId = JsonUtil.getInt(jsonObject, "app_id")
        transaction.personId = JsonUtil.getInt(jsonObject, "person_id")
        transaction.email = JsonUtil.getString(jsonObject, "email")
        transaction.microeventId = JsonUtil.getInt(jsonObject, "microevent_id")
        transaction.microeventName = JsonUtil.getString(jsonObject, "microevent_name")
        transaction.billingLogId = JsonUtil.getInt(jsonObject, "billing_log_id")
        transaction.apiType = JsonUtil.getString(jsonObject, "api_type")
        transaction.productId = JsonUtil.getString(jsonObject, "product_id")
        transaction.productName = JsonUtil.getString(jsonObject, "product_name")
        transaction.productType = JsonUtil.getString(jsonObject, "product_type")
        transaction.transactionId = JsonUtil.getString(jsonObject, "transaction_id")
        transaction.count = JsonUtil.getInt(jsonObject, "count")
        transaction.price = JsonUtil.getInt(jsonObject, "price")
        transaction.currency = JsonUtil.getString(jsonObject, "currency")
        transaction.date = JsonUtil.getString(jsonObject, "date")
        transaction.transactionTimeStamp = JsonUtil.getString(jsonObject, "transaction_time_stamp")
    }
}
