/*
 * Exercises the shared EventManager: a saved event response is read back for its id, team,
 * activity window and demo flag, and the offline-download and QR-check result callbacks are
 * invoked directly. The event helper fixes the server time at 12:00, so start and end hours around
 * noon place it inside, after or before the window. Each test saves its own event first, because
 * EventManager's state lasts across the test run.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload
import com.dorvario.core.TestCoreApplication
import com.dorvario.responses.EventResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class EventManagerTest {

    /** An event response whose server time is 12:00 on the event day. */
    private fun event(status: Int, startHour: String, endHour: String) = EventResponse(Json.parseToJsonElement("""
        {"message":"","data":{"id_event":12,"evnamedt":"Rally","baseUrl":"https://game.example/","status_id":$status,
        "current_time":"2026-06-01 12:00:00","evdatum":"2026-06-01","evstart":"$startHour","evenddatum":"2026-06-01",
        "evende":"$endHour","team_id":5,"team_name":"Owls"}}""").jsonObject)

    @Test
    fun savedLiveEventIsReadBackAndActiveInsideItsWindow() {
        // Noon lies between 10:00 and 18:00, so a live event counts as active and no demo dialog
        // is due.
        EventManager.saveEventResponse(event(EventManager.STATUS_ID_LIVE, "10:00:00", "18:00:00"))
        assertEquals(12, EventManager.getCurrentEventId())
        assertEquals(5L, EventManager.teamId)
        assertEquals("Owls", EventManager.getTeamName())
        assertTrue(EventManager.eventIsActive())
        assertFalse(EventManager.shouldShowDemoDialog())
    }

    @Test
    fun liveEventIsInactiveAfterItsWindow() {
        // The window closed at 11:00, an hour before the server's 12:00, so the event is ended
        // rather than active.
        EventManager.saveEventResponse(event(EventManager.STATUS_ID_LIVE, "08:00:00", "11:00:00"))
        assertFalse(EventManager.eventIsActive())
        assertTrue(EventManager.eventEnded())
    }

    @Test
    fun testingEventBeforeItsWindowPlaysInDemoMode() {
        // A testing-status event at 12:00, two hours before its 14:00 start, still counts as
        // active but asks for the demo dialog.
        EventManager.saveEventResponse(event(EventManager.STATUS_ID_TESTING, "14:00:00", "18:00:00"))
        assertTrue(EventManager.eventIsActive())
        assertTrue(EventManager.shouldShowDemoDialog())
    }

    @Test
    fun offlineDataIsUnzippedAndMarkedDownloadedOnlyWhenFilesArrived() {
        val unzipped = mutableListOf<FileToDownload>()
        var done = 0
        EventManager.offlineDataDownloadedTimestamp = 0L // left set by an earlier download in this test run
        // A null file list must neither reach the unzip callback, whose it!! would throw, nor set
        // the timestamp, yet it still calls the done callback, which makes the total 2 below.
        DownloadOfflineDataResult({ unzipped.addAll(it!!) }, { done++ }).invoke(null)
        assertEquals(0L, EventManager.offlineDataDownloadedTimestamp)
        DownloadOfflineDataResult({ unzipped.addAll(it!!) }, { done++ })
            .invoke(arrayListOf(FileToDownload("media.zip", "/offline/", 1L, "https://game.example/media.zip")))
        assertTrue(EventManager.offlineDataDownloadedTimestamp > 0L)
        assertEquals(listOf("media.zip"), unzipped.map { it.fileName })
        assertEquals(2, done)
    }

    @Test
    fun offlineCheckinWithStoredEventDataStillFinishesLoading() {
        EventManager.saveEventResponse(event(EventManager.STATUS_ID_LIVE, "10:00:00", "18:00:00"))
        var loaded = false
        // A null result stands for an offline check; with event data already stored, loading
        // finishes and the error callback must not run.
        DoAfterQrCheckResult({ loaded = true }, { throw AssertionError("offline is not an error here") }).invoke(null)
        assertTrue(loaded)
        assertFalse(EventManager.isLoadingEventData)
    }
}
