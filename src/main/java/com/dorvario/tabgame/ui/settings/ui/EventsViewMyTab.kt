/*
 * Builds the lazy-list item for the "my events" tab: a TabView highlighted when the shared
 * selectedEvent holds MY_EVENT, then a 10 dp gap.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.viewmodels.EventType

/**
 * Returns item content rather than composing directly, so it can be passed to a lazy list item
 * call.
 */
internal fun eventsViewMyTab(selectedEvent: MutableState<EventType>): @Composable LazyItemScope.() -> Unit = {

    TabView(
        title = LocalizationManager.eventsMy(),
        isSelectedTab = selectedEvent.value == EventType.MY_EVENT,
        onSelectedTab = remember { { selectedEvent.value = EventType.MY_EVENT } }
    )

    Spacer(Modifier.width(10.dp))
}
