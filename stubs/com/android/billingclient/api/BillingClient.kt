// Stands in for Play Billing (com.android.billingclient.api): a plain store that connects and answers unpaid; only a test's own call sets a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import org.json.JSONObject

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

/** A purchase as the store reports it, read from its JSON. */
class Purchase(val originalJson: String, val signature: String) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED
    val developerPayload: String get() = json.optString("developerPayload")
    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    val skus: ArrayList<String>
        get() = ArrayList<String>().apply {
            val ids = json.optJSONArray("productIds")
            if (ids != null) for (i in 0 until ids.length()) add(ids.getString(i)) else if (json.has("productId")) add(json.getString("productId"))
        }

    override fun toString() = "Purchase. Json: $originalJson"
}

class SkuDetails(val sku: String, val type: String) {
    override fun toString() = "SkuDetails(sku=$sku, type=$type)"
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skusList: List<String>) = apply { skus = ArrayList(skusList) }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var token: String? = null
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * This does nothing here and build never checks it, whereas Play Billing's build throws
         * unless pending purchases were enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Connects at once and always reports OK on the main looper, unlike Play Billing, which
        // binds to the Play Store service and can fail or later call onBillingServiceDisconnected.
        isReady = true
        mainHandler.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * Returns details with only an id and a type for every requested SKU, whereas Play Billing
     * returns only products set up for the app, with their prices.
     */
    internal fun querySkuDetailsNow(params: SkuDetailsParams): SkuDetailsResult =
        if (!isReady) SkuDetailsResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        else SkuDetailsResult(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it, params.skuType) })

    internal fun queryPurchasesNow(skuType: String): PurchasesResult =
        if (!isReady) PurchasesResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        else PurchasesResult(BillingResult(BillingResponseCode.OK), owned.filter { it.first == skuType }.map { it.second })

    /**
     * Opens the store's payment sheet. Nobody pays in this stand-in, so the flow ends as cancelled by the user,
     * unless a test has set [testPurchase]: then the store reports that purchase.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        val details = params.skuDetails ?: return BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU details are missing")
        val purchase = testPurchase
        testPurchase = null
        mainHandler.post {
            if (purchase == null) {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            } else {
                owned.add(details.type to purchase)
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // This does not check isReady, unlike Play Billing, which answers SERVICE_DISCONNECTED
        // when the client is not connected; a token counts as owned only if a billing flow in this
        // process completed it.
        val code = if (owned.any { it.second.purchaseToken == params.purchaseToken }) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        mainHandler.post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    companion object {
        @JvmStatic fun newBuilder(context: Context) = Builder(context)

        /** Purchases this store has completed, with their SKU type. */
        private val owned = mutableListOf<Pair<String, Purchase>>()

        /** Set only by a test: the purchase the next billing flow completes with. */
        @VisibleForTesting
        @JvmStatic
        var testPurchase: Purchase? = null
    }
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult = querySkuDetailsNow(params)

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult = queryPurchasesNow(skuType)
