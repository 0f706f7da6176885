/*
 * Tests TaskListManager's lookups by password, QR code and check-in type, its auto check-in
 * selection, its group statistics and a full reload over HTTP. Most tests write tasks through
 * TaskListDBSource after clearing the manager and then query the manager. The last test instead
 * serves a task-list answer from a local HTTP server and checks what the reload makes of it.
 */
package com.dorvario.managers

import android.os.Looper
import com.dorvario.Logger
import com.dorvario.core.TestCoreApplication
import com.dorvario.database.TaskListDBSource
import com.dorvario.qr.DorvarioQR
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.Group
import com.dorvario.tasks.RoutingType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TaskListManagerTest {

    /**
     * Every helper task is in game with tdose 1; the check-in type goes into the indoor field and
     * the status into tstatus.
     */
    private fun task(id: Long, nr: Int, status: TaskStatus, checkin: CheckinType, password: String = "") =
        TaskData(Json.parseToJsonElement("""{"id":$id,"waintnr":"$nr","tstatus":${status.id},"tdose":1,
            "indoor":${checkin.id},"password":"$password","checkin_time":"0","checkout_time":"0"}""").jsonObject).apply { isInGame = true }

    @Before
    fun storedTasks() {
        // Clearing first keeps tasks loaded by an earlier test out of the lookups.
        TaskListManager.clear()
        TaskListDBSource().updateTasks(listOf(
            task(11, 1, TaskStatus.Inactive, CheckinType.WithPassword, "Owl"),
            task(12, 2, TaskStatus.Active, CheckinType.WithPassword, "owl"),
            task(15, 3, TaskStatus.Active, CheckinType.WithQR),
        ))
    }

    @Test
    fun passwordFindsTheActiveOfItsTasks() {
        // Task 11 is inactive and stored as "Owl", so "owl" resolves to the active task 12; a
        // single space matches no task.
        val found = TaskListManager.findTaskByPassword("owl")
        assertEquals(12L, found?.taskId)
        assertTrue(found!!.isCheckinDoneByInteraction)
        assertNull(TaskListManager.findTaskByPassword(" "))
    }

    @Test
    fun taskQrCodeFindsItsTask() {
        // The code "qr_15" names task 15, the only stored task with QR check-in.
        assertEquals(15L, TaskListManager.findTaskByQrCode(DorvarioQR("qr_15"))?.taskId)
        assertEquals(listOf(15L), TaskListManager.getPlayableTaskListForCheckinType(CheckinType.WithQR).map { it.taskId })
    }

    @Test
    fun autoCheckinTakesActiveTasksInTheGameOnly() {
        EventManager.setAutoCheckin(true)
        // Auto check-in is switched back off in finally, since EventManager's setting outlives
        // this test.
        try {
            TaskListDBSource().updateTasks(listOf(task(31, 4, TaskStatus.Active, CheckinType.WithGPS),
                task(32, 5, TaskStatus.Inactive, CheckinType.WithGPS).apply { isInGame = false },
                task(33, 6, TaskStatus.Solved, CheckinType.WithGPS)))
            // Of the three GPS tasks only 31 is both active and in game: 32 is inactive and out of
            // the game, and 33 is solved.
            assertEquals(listOf(31L), TaskListManager.getAllTaskIdsForAutoCheckIn())
        } finally {
            EventManager.setAutoCheckin(false)
        }
    }

    @Test
    fun fallbackGroupSharedByTwoGroupsCountsItsTasksOnce() {
        TaskListDBSource().apply {
            // Groups 1 and 2 both fall back to group 3, which has no fallback (0); task 41 sits in
            // group 3.
            listOf(1L to 3L, 2L to 3L, 3L to 0L).forEach { (id, fallback) ->
                updateGroup(Group().apply { groupId = id; fallbackGroup = fallback })
            }
            updateTasks(listOf(task(41, 7, TaskStatus.Active, CheckinType.WithQR).apply { groupId = 3 }))
        }
        TaskListManager.evaluateActions()
        // Although two fallback paths reach it, task 41 is counted as one task.
        assertEquals(1, TaskListManager.teamStatistic.totalTasks)
    }

    /** A waypoint as the server's appwaypoint/getallwaypoints answer lists it. */
    private fun waypoint(id: Long, nr: Int, routing: RoutingType, checkin: CheckinType, password: String = "") =
        """"$id":{"id":$id,"group":0,"waintnr":"$nr","waallow":0,"tstatus":${TaskStatus.Inactive.id},"tdose":${routing.id},
            "indoor":${checkin.id},"password":"$password","checkin_time":"0","checkout_time":"0"}"""

    @Test
    fun taskListResponseBecomesPlayableTasksByCheckinType() {
        val body = """{"message":"ok","data":{"group":[],"solution":[],"group_action":[],"eventwaypoints":{
            ${waypoint(21, 1, RoutingType.Multi, CheckinType.WithQR)},${waypoint(22, 2, RoutingType.Multi, CheckinType.WithQR)},
            ${waypoint(23, 3, RoutingType.Single, CheckinType.WithPassword, "owl")},"baseUrl":"","serverUrl":""}}}""".toByteArray()
        // Port 0 lets the system choose a free port; every path gets the same JSON answer with
        // status 200 and its exact length.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.responseHeaders.add("Content-Type", "application/json"); it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
            start()
        }
        try {
            // The reload runs with a logger whose four sinks drop all output.
            Logger.initLogger({ _, _ -> }, { _, _ -> }, { _, _ -> }, { _, _, _ -> })
            SettingsManager.setBaseServerUrl("http://127.0.0.1:${http.address.port}/")
            var loaded = false
            TaskListManager.reloadTaskList(true, { loaded = true }, null, false)
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to 10 s of wall time, idling the main looper each round so that work
            // posted to it can run.
            while (!loaded && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            assertTrue(loaded)
        } finally {
            // Stopped in finally, so the server shuts down even when loading times out.
            http.stop(0)
        }

        // Only the first unsolved Multi task is in game; it is opened.
        assertEquals(listOf(21L), TaskListManager.getPlayableTaskListForCheckinType(CheckinType.WithQR).map { it.taskId })
        assertEquals(TaskStatus.Active, TaskListManager.getTask(21)?.status)
        assertEquals(listOf(23L), TaskListManager.getPlayableTaskListForCheckinType(CheckinType.WithPassword).map { it.taskId })
        assertTrue(TaskListManager.hasQrCheckin && TaskListManager.hasPwCheckin)
        assertFalse(TaskListManager.hasArCheckin)
    }
}
