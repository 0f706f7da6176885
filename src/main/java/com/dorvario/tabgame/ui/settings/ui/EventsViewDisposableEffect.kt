/*
 * Closes the current BillingService when the effect returning this result leaves composition.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.dorvario.tabgame.utils.billing.BillingService

class EventsViewDisposableEffect(private val billingServiceState: MutableState<BillingService>)
    : DisposableEffectResult {

    override fun dispose() {
        // The state is read at dispose time, so the service held then is the one closed.
        billingServiceState.value.close()
    }
}
