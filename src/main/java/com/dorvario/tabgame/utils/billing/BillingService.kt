/*
 * Wraps the Play Billing client to sell one-off in-app products and report the outcome through a
 * BillingCallBack. initializeBillingClient must run first, because it sets the lateinit client and
 * callback that every other method uses. A purchase goes from purchase (product lookup, then
 * launching the billing flow) to onPurchasesUpdated, then to handlePurchase, which turns each
 * purchased item into PurchaseData for the callback and acknowledges it. The eventId given to
 * purchase is kept in a field and stamped into every PurchaseData built afterwards, until close
 * resets it.
 */
package com.dorvario.tabgame.utils.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.dorvario.managers.LocalizationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance is its own purchase, connection and acknowledgement listener, so every billing
 * result for the client it builds comes back to the overrides below.
 */
class BillingService : PurchasesUpdatedListener, BillingClientStateListener, AcknowledgePurchaseResponseListener {

    companion object {
        const val TAG = "BillingService"
    }

    private lateinit var mBillingClient: BillingClient
    private lateinit var mBillingCallBack: BillingCallBack

    interface BillingCallBack {
        fun onPurchaseProductSuccessful(purchaseData: PurchaseData)
        fun onError(message: String)
    }

    /**
     * -1 means no purchase has been started since creation or the last close; purchase overwrites
     * it and handlePurchase copies it as is.
     */
    private var eventId: Int = -1

    /**
     * Setup is asynchronous: startConnection returns at once and the result arrives in
     * onBillingSetupFinished, so purchase can still find the client not ready right after this
     * call.
     */
    fun initializeBillingClient(context: Context, billingCallBack: BillingCallBack) {
        mBillingCallBack = billingCallBack
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        mBillingClient.startConnection(this)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(
            TAG,
            "onPurchasesUpdated: responseCode:" + billingResult + "." + "responseCode debugMessage: " + billingResult + "." + "debugMessage"
        )
        // Response codes not listed here, such as SERVICE_UNAVAILABLE, are only logged and the
        // callback is never told.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK             -> {
                Log.d(TAG, "onPurchasesUpdated. purchase: $purchases")
                handlePurchase(purchases)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //acknowledge already purchased items
                GlobalScope.launch { queryPurchases() }
                Log.d(TAG, "onPurchasesUpdated: The user already owns this item")
            }
            BillingClient.BillingResponseCode.USER_CANCELED  -> {
                mBillingCallBack.onError(LocalizationManager.eventPurchaseCancel())
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
                Log.d(
                    TAG,
                    "Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
        }
    }


    /**
     * eventId is stored before the readiness check, so even a call that fails here replaces the
     * previous id.
     */
    suspend fun purchase(activity: Activity, productId: String, eventId: Int) {
        this.eventId = eventId
        if ((!::mBillingClient.isInitialized) || (!mBillingClient.isReady)) {
            Log.d(TAG, "Google billing service is not ready yet.please try again...")
            mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
            return
        }

        val skuList: MutableList<String> = ArrayList()
        skuList.add(productId)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // The product lookup suspends on the IO dispatcher, so the caller's coroutine waits here
        // without blocking its thread.
        val skuDetailsResult = withContext(Dispatchers.IO) {
            mBillingClient.querySkuDetails(params.build())
        }
        Log.d(TAG, "purchase: launchBillingFlow $skuDetailsResult")
        // Process the result.skuDetailsList.

        if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val skuDetailsList = skuDetailsResult.skuDetailsList
            // Only one id was requested, so only the first details entry is used to build the
            // flow.
            if (skuDetailsList.isNullOrEmpty()) {
                Log.d(TAG, "skuDetailsList is Null Or Empty")
                mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
            } else {
                val flowParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                // The result here only says whether the purchase screen opened; the outcome of the
                // purchase arrives later in onPurchasesUpdated.
                val result = mBillingClient.launchBillingFlow(activity, flowParams)
                Log.d(TAG, "purchase: launchBillingFlow $result")

            }
        } else {
            val msg = "${skuDetailsResult.billingResult.debugMessage} "
            Log.d(TAG, "purchase: $msg")
            mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
        }
    }

    private suspend fun queryPurchases() {
        val purchaseResult = mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        handlePurchase(purchaseResult.purchasesList)
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready.
            Log.d(TAG, "onBillingSetupFinished : billingResult responseCode: ${billingResult.responseCode}")
        } else {
            Log.d(
                TAG,
                "billingResult responseCode: ${billingResult.responseCode} debugMessage :${billingResult.debugMessage}"
            )
            mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
        }
    }

    /**
     * A null or empty list is only logged, so the callback gets neither success nor error.
     */
    private fun handlePurchase(purchasesList: List<Purchase>?) {
        if (!purchasesList.isNullOrEmpty()) {
            Log.d(TAG, "handlePurchase: ${purchasesList.size} purchase(s)")
            purchasesList.forEach { purchase ->
                //if item is purchased
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.e(TAG, "purchase Data$purchase")
                    Log.e(TAG, "purchase developerPayload " + purchase.developerPayload)
                    Log.e(TAG, "purchase originalJson" + purchase.originalJson)
                    try {
                        // The fields are parsed from developerPayload, not originalJson. optString
                        // gives an empty string for a missing key and purchaseTime falls back to
                        // 0. For example, the payload {"price":"1.99"} gives price "1.99", an
                        // empty currency and purchaseTime "0", and a payload that is not JSON
                        // throws and goes to the catch block.
                        val originalJson: JSONObject = JSONObject(purchase.developerPayload)
                        val purchaseData = PurchaseData(
                            eventId,
                            originalJson.optString("price"),
                            originalJson.optString("price_currency_code"),
                            originalJson.optString("productId"),
                            purchase.skus[0],
                            originalJson.optString("orderId"),
                            originalJson.optLong("purchaseTime", 0).toString()
                        )
                        mBillingCallBack.onPurchaseProductSuccessful(purchaseData)
                    } catch (e: JSONException) {
                        Log.e(TAG, "Failed to parse response data", e)
                        mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
                    }
                    // Acknowledgement happens after both success and a parse failure. Its result
                    // is delivered to onAcknowledgePurchaseResponse.
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        mBillingClient.acknowledgePurchase(params, this)
                    }
                } else {
                    Log.d(TAG, "$purchase purchaseState: ${purchase.purchaseState} ")
                    mBillingCallBack.onError(LocalizationManager.eventPurchaseError())
                }
            }
        } else {
            Log.d(TAG, "handlePurchase: with no purchases")
        }
    }


    /**
     * eventId is reset before the connection ends. The client needs initializeBillingClient again
     * before any further purchase.
     */
    fun close() {
        Log.d(TAG, "BillingClient endConnection()")
        eventId = -1
        mBillingClient.endConnection()
    }

    /**
     * The acknowledgement result is only logged, so a failed acknowledgement is not reported to
     * the callback.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(TAG, "onAcknowledgePurchaseResponse $billingResult")

    }


}
