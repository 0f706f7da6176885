package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.viewmodels.EventType

internal class PremiumTabItemContent(
    private val selectedEvent: MutableState<EventType>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // remember keeps one select action across recompositions; the tab is highlighted
        // only while PREMIUM_EVENT is selected.
        TabView(LocalizationManager.eventsPremium(), selectedEvent.value == EventType.PREMIUM_EVENT, remember { eventsViewPremiumSelect(selectedEvent) })
    }
}
