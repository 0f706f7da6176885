/*
 * Checks how EventViewModel sorts events and what check-in state it starts with when there is no
 * token. The events are built from JSON in the server's response shape and differ only in id,
 * title and check-in times. Their sort order is read back through eventId.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.UserManager
import com.dorvario.responses.EventListResponseItem
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class EventViewModelTest {

    private fun event(id: Int, title: String, lastCheckin: String) = EventListResponseItem(Json.parseToJsonElement(
        """{"message":"","data":{"id_event":$id,"evnamedt":"$title","current_time":"2026-06-04 12:00:00",
        "evdatum":"2026-06-01","evstart":"08:00:00","evenddatum":"2026-06-09","evende":"20:00:00",
        "checkin_time":"$lastCheckin","checkout_time":"$lastCheckin","first_task_checkout_time":"$lastCheckin"}}""").jsonObject, 0L)

    private val events = listOf(
        event(1, "Bravo", "2026-06-01 10:00:00"),
        event(2, "Alpha", "2026-06-03 10:00:00"),
        event(3, "Charlie", "2026-06-02 10:00:00"))

    @Test
    fun lastCheckinListsTheLatestFirstAndDescendingTurnsItRound() {
        val model = EventViewModel()
        val byCheckin = model.eventSortingList.first { it.id == SortByEvent.LAST_CHECKIN }
        // Event 2 has the latest check-in, then 3, then 1. With false the latest comes first, and
        // true reverses the order.
        assertEquals(listOf(2, 3, 1), model.sortBy(events, byCheckin, false).map { it.eventId })
        assertEquals(listOf(1, 3, 2), model.sortBy(events, byCheckin, true).map { it.eventId })
        val byTitle = model.eventSortingList.first { it.id == SortByEvent.TITLE }
        // Sorting by title gives alphabetical order: Alpha (2), Bravo (1), Charlie (3).
        assertEquals(listOf(2, 1, 3), model.sortBy(events, byTitle, false).map { it.eventId })
    }

    @Test
    fun withoutLoginTheCheckinIsDoneAtOnce() {
        UserManager.deleteToken()
        // Without a token, the check-in state is successful as soon as the model is constructed.
        assertTrue(EventViewModel().eventCheckingState.value.isSuccess)
    }
}
