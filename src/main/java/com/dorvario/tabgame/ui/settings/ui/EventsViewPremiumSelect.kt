/*
 * Returns a plain click handler that sets the shared selectedEvent to PREMIUM_EVENT when invoked.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.MutableState

import com.dorvario.tabgame.viewmodels.EventType

internal fun eventsViewPremiumSelect(selectedEvent: MutableState<EventType>): () -> Unit = {
    selectedEvent.value = EventType.PREMIUM_EVENT
}
