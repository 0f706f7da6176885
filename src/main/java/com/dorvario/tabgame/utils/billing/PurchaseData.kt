/*
 * Holds string keys for purchase response fields and a data class for one purchase, keeping every
 * field except the Int eventId as a string.
 */
package com.dorvario.tabgame.utils.billing

const val RESPONSE_PRODUCT_ID = "productId"
const val RESPONSE_PRICE_CURRENCY = "price_currency_code"
const val RESPONSE_PURCHASE_TIME = "purchaseTime"
const val RESPONSE_ORDER_ID = "orderId"
const val RESPONSE_PRICE = "price"

data class PurchaseData(
        val eventId: Int,
        val price: String,
        val currency: String,
        val productId: String,
        val productName: String,
        val transactionId: String,
        val transactionTimeStamp: String

)
