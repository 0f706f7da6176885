/*
 * Fills a lazy list with one sticky-header section per map entry, each followed by that entry's
 * events. Key 1 gets the active-events title and every other key gets the expired title. Within
 * each group, the event whose id matches the current event id is moved to the front before items
 * are emitted. This reorders the shared list in place. Tapping an item either starts a purchase
 * through the billing service or tells the view model which event was selected.
 */
package com.dorvario.tabgame.ui.settings.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.responses.EventListResponseItem
import com.dorvario.tabgame.ui.theme.colorHeaderContentDefault
import com.dorvario.tabgame.ui.theme.colorHeaderDefault
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.utils.billing.BillingService
import com.dorvario.tabgame.viewmodels.EventViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
internal class EventsListBuilder(
    private val map: HashMap<Int, MutableList<EventListResponseItem>>,
    private val scope: CoroutineScope,
    private val eventViewModel: EventViewModel,
    private val context: Context,
    private val billingService: MutableState<BillingService>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumnScope: LazyListScope) {
        // Sections follow HashMap iteration order, which is not guaranteed to follow key order.
        map.forEach {
            lazyColumnScope.stickyHeader {
                Surface(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 2.dp), color = colorHeaderDefault) {
                    DescriptionsText(text = if (it.key == 1) LocalizationManager.eventsActive() else LocalizationManager.eventsExpired(), modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp), color = colorHeaderContentDefault, fontSize = 16.sp)
                }
            }
            // Show the current event first in its group
            it.value.indexOfFirst { event-> event.eventId == EventManager.getCurrentEventId() }
                .takeIf { index-> index >= 0 }
                ?.let { index->
                    it.value.add(0, it.value.removeAt(index))
                }
            // Items read from it.value after the reorder, so index 0 shows the current event
            // whenever that event is in this group.
            lazyColumnScope.items(it.value.size, itemContent = { index ->
                EventListItem(it.value[index]) { item ->
                    // Unpurchased paid events start a purchase, others are selected directly
                    if (item.productId.isNotEmpty() && !item.isPurchased) {
                        scope.launch {
                            // Requires the builder's context to be an Activity, because the cast
                            // fails otherwise.
                            billingService.value.purchase(context as Activity, item.productId, item.eventId)
                        }
                    } else {
                        eventViewModel.onEventSelected(item.eventId)
                    }
                }
            })
        }
    }
}
