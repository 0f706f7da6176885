/*
 * Checks TaskListDBSource and OfflineObjectDBSource on the shared database, each cleared at the
 * start of its test. Tasks are read back by group, by QR code and by check-in type. clearAll must
 * also drop the stored groups and actions. The offline queue must return requests in the order
 * they were added, with their parameters, and must remove them by tag.
 */
package com.dorvario.database

import com.dorvario.core.TestCoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TaskListAndOfflineDBSourcesTest {

    /**
     * Sets number to the id; the expectations below treat that number as the task's QR code.
     */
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

        // Tasks inserted as 3 then 1 come back ordered as 1 then 3.
        assertEquals(listOf(1L, 3L), source.getAllTasksOfGroup(7).map { it.taskId })
        assertEquals(3L, source.findTaskIdByQrCode(3)?.taskId)
        // Task 1 has number 1 but checks in by GPS, so QR code 1 finds nothing.
        assertNull(source.findTaskIdByQrCode(1))
        assertEquals(listOf(2L, 3L), source.getTaskListForCheckinType(com.dorvario.tasks.CheckinType.WithQR).map { it.taskId })
    }

    @Test
    fun clearAllDropsTheGroupsAndActionsOfTheLastGame() {
        val source = TaskListDBSource().apply { clearAll() }
        source.updateGroup(com.dorvario.tasks.Group().apply { groupId = 7 })
        source.updateActions(listOf(com.dorvario.tasks.GroupAction().apply { actionId = 3; groupId = 7 }))
        // This second clearAll must remove what updateGroup and updateActions just stored.
        source.clearAll()

        assertEquals(emptyMap<Long, com.dorvario.tasks.Group>(), source.getAllGroups())
        assertEquals(emptyList<com.dorvario.tasks.GroupAction>(), source.getAllActions())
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

        // The first request is the first one added, not the first by tag order.
        assertEquals("b", source.getFirstRequest()?.requestTag)
        // The parameter map survives storage unchanged.
        assertEquals(hashMapOf("taskId" to "b"), source.getFirstRequest()?.parameters)
        source.removeFromDataBase("b")
        assertEquals(listOf("a"), source.queueGetAll().map { it.requestTag })
    }
}
