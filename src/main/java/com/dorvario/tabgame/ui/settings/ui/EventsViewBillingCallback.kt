/*
 * Routes billing results into the events screen: a successful purchase goes to EventViewModel,
 * while an error is shown by writing three Compose state holders the UI observes.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.MutableState

import com.dorvario.tabgame.R
import com.dorvario.tabgame.utils.billing.BillingService
import com.dorvario.tabgame.utils.billing.PurchaseData
import com.dorvario.tabgame.viewmodels.EventViewModel

class EventsViewBillingCallback(
    private val showToastState: MutableState<Boolean>,
    private val showMsgState: MutableState<String>,
    private val errorResState: MutableState<Int>,
    private val eventViewModel: EventViewModel
) : BillingService.BillingCallBack {

    override fun onPurchaseProductSuccessful(purchaseData: PurchaseData) {
        // No UI state changes here; any feedback after a purchase is left to the view model.
        eventViewModel.onBillingTransaction(purchaseData)
    }

    /**
     * The icon is always R.drawable.error, whatever the message says.
     */
    override fun onError(message: String) {
        showToastState.value = true
        showMsgState.value = message
        errorResState.value = R.drawable.error
    }

}
