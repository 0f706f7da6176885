/*
 * Declares the actions an event-list screen can request; EventViewModel implements each one by
 * updating one of its state flows rather than returning a value.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.utils.billing.PurchaseData
import com.dorvario.tabgame.viewmodels.core.BaseEvent

interface EventListEvent : BaseEvent {
    fun getEventList()
    fun onEventSelected(eventId: Int)
    fun readNewQRCode(dorvarioQR: DorvarioQR)
    fun doEventCheckIn()
    fun onBillingTransaction(purchaseData: PurchaseData)
}
