package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.utils.billing.PurchaseData
import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Model class for when PurchaseData update in the flow happen.
 * @property purchaseData the current purchase data, null if there is none
 */
data class PurchaseState(
    val purchaseData : PurchaseData? = null,
    val isError : Boolean = false,
    val isSuccessResponse : Boolean = false,
    val msg : String = ""
) : BaseState(){
    // The screens read these flags both as properties and in call form.
    @JvmName("isSuccessResponseCall") fun isSuccessResponse() = isSuccessResponse
    @JvmName("isErrorCall") fun isError() = isError


    companion object {

        /**
         * Omitted arguments keep their current values. Because purchaseData is nullable, passing
         * null clears it, while leaving it out keeps it.
         */
        fun MutableStateFlow<PurchaseState>.update(
            purchaseData : PurchaseData? = value.purchaseData,
            isError : Boolean = value.isError,
            isSuccessResponse : Boolean = value.isSuccessResponse,
            msg : String = value.msg
        ) {
            // A copy equal to the current state is not re-emitted.
            value = value.copy(purchaseData = purchaseData, isError = isError, isSuccessResponse = isSuccessResponse, msg = msg)
        }
    }
}
