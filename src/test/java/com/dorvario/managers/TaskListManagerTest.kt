package com.dorvario.managers

import com.dorvario.core.TestCoreApplication
import com.dorvario.database.TaskListDBSource
import com.dorvario.qr.DorvarioQR
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TaskListManagerTest {

    private fun task(id: Long, nr: Int, status: TaskStatus, checkin: CheckinType, password: String = "") =
        TaskData(Json.parseToJsonElement("""{"id":$id,"waintnr":"$nr","tstatus":${status.id},"tdose":1,
            "indoor":${checkin.id},"password":"$password","checkin_time":"0","checkout_time":"0"}""").jsonObject)

    @Before
    fun storedTasks() {
        TaskListManager.clear()
        TaskListDBSource().updateTasks(listOf(
            task(11, 1, TaskStatus.Inactive, CheckinType.WithPassword, "Owl"),
            task(12, 2, TaskStatus.Active, CheckinType.WithPassword, "owl"),
            task(15, 3, TaskStatus.Active, CheckinType.WithQR),
        ))
    }

    @Test
    fun passwordFindsTheActiveOfItsTasks() {
        val found = TaskListManager.findTaskByPassword("owl")
        assertEquals(12L, found?.taskId)
        assertTrue(found!!.isCheckinDoneByInteraction)
        assertNull(TaskListManager.findTaskByPassword(" "))
    }

    @Test
    fun taskQrCodeFindsItsTask() {
        assertEquals(15L, TaskListManager.findTaskByQrCode(DorvarioQR("qr_15"))?.taskId)
        assertEquals(listOf(15L), TaskListManager.getPlayableTaskListForCheckinType(CheckinType.WithQR).map { it.taskId })
    }
}
