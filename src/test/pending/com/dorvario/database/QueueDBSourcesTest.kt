package com.dorvario.database

import android.app.Application
import com.dorvario.websocket.models.SocketMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The small queues on the app's shared database (DorvarioDatabaseDriver). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QueueDBSourcesTest {

    @Test
    fun webSocketQueueSendsHigherPriorityFirstThenInOrder() {
        val source = WebSocketDBSource().apply { clearQueue() }
        var changes = 0
        val listener = source.addListener { changes++ }
        listOf("a" to 0, "b" to 1, "c" to 1).forEach { (id, priority) ->
            source.addMessage(SocketMessage().also { it.id = id; it.type = "chat"; it.message = id; it.priority = priority })
        }

        assertEquals(listOf("b", "c", "a"), source.getAll().map { it.id })
        source.removeMessage(source.getFirstMessage()!!.id)
        assertEquals("c", source.getFirstMessage()!!.id)
        assertEquals(4, changes)
        source.removeListener(listener)
        source.clearQueue()
        assertNull(source.getFirstMessage())
        assertEquals(4, changes)
    }

    @Test
    fun autoCheckinKeepsEachTaskOnce() {
        val source = AutoCheckinDBSource().apply { clear() }
        source.add(5)
        source.add(3)
        source.add(5)

        assertEquals(listOf(5L, 3L), source.getAll())
        assertEquals(5L, source.getFirst())
        source.remove(5)
        assertEquals(3L, source.getFirst())
        assertEquals(1L, source.getSize())
    }

    @Test
    fun timestampMapperReportsFinishedTimers() {
        val source = TimeStampMapperDBSource().apply { clear() }
        source.add("late", 300)
        source.add("early", 100)
        source.add("now", 200)

        assertEquals(100L, source.getSmallestTimestamp())
        assertEquals(mapOf("early" to 100L, "now" to 200L), source.getFinished(200))
        assertTrue(source.contains("late"))
        source.remove("late")
        assertFalse(source.contains("late"))
        assertEquals(0L, source.getTimestamp("late"))
    }
}

/**
 * Not compiled yet (needs TaskData, OfflineRequestObject and getApplication from other areas):
 * move into src/test/java once they build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskListAndOfflineDBSourcesTest {

    private fun task(id: Long, group: Long, type: com.dorvario.tasks.CheckinType) = com.dorvario.tasks.TaskData().apply {
        taskId = id
        groupId = group
        number = id.toInt()
        checkinType = type
    }

    @Test
    fun tasksReadBackByGroupQrCodeAndCheckinType() {
        val source = TaskListDBSource().apply { clearAll() }
        source.updateTasks(listOf(
            task(3, 7, com.dorvario.tasks.CheckinType.WithQR),
            task(1, 7, com.dorvario.tasks.CheckinType.WithGPS),
            task(2, 8, com.dorvario.tasks.CheckinType.WithQR)))

        assertEquals(listOf(1L, 3L), source.getAllTasksOfGroup(7).map { it.taskId })
        assertEquals(3L, source.findTaskIdByQrCode(3)?.taskId)
        assertNull(source.findTaskIdByQrCode(1))
        assertEquals(listOf(2L, 3L), source.getTaskListForCheckinType(com.dorvario.tasks.CheckinType.WithQR).map { it.taskId })
    }

    @Test
    fun offlineQueueKeepsRequestsInOrderAndRemovesThem() {
        val source = OfflineObjectDBSource().apply { clearQueue() }
        listOf("b", "a").forEach { tag ->
            source.addToDataBase(com.dorvario.client.queue.OfflineRequestObject().apply {
                requestTag = tag
                requestName = "SOLVE_TASK"
                parameters = hashMapOf("taskId" to tag)
            })
        }

        assertEquals("b", source.getFirstRequest()?.requestTag)
        assertEquals(hashMapOf("taskId" to "b"), source.getFirstRequest()?.parameters)
        source.removeFromDataBase("b")
        assertEquals(listOf("a"), source.queueGetAll().map { it.requestTag })
    }
}
