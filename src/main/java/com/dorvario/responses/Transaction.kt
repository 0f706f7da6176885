/*
 * Mutable record of one transaction whose fields start at zero or an empty string.
 * TransactionResponse creates it empty and then fills each field from response JSON.
 */
package com.dorvario.responses

internal class Transaction {
    var appId: Int = 0
    var personId: Int = 0
    var email: String = ""
    var microeventId: Int = 0
    var microeventName: String = ""
    var billingLogId: Int = 0
    var apiType: String = ""
    var productId: String = ""
    var productName: String = ""
    var productType: String = ""
    var transactionId: String = ""
    var count: Int = 0
    var price: Int = 0
    var currency: String = ""
    var date: String = ""
    var transactionTimeStamp: String = ""
}
