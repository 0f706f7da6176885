/*
 * Checks three small queues kept in the shared database: socket messages by priority, auto
 * check-in task ids, and timers keyed by tag. Each test clears its queue first, so results do not
 * depend on earlier tests.
 */
package com.dorvario.database

import com.dorvario.core.TestCoreApplication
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
@Config(application = TestCoreApplication::class)
class QueueDBSourcesTest {

    @Test
    fun webSocketQueueSendsHigherPriorityFirstThenInOrder() {
        val source = WebSocketDBSource().apply { clearQueue() }
        var changes = 0
        // Counts change notifications: three adds and one remove give 4, and after removeListener
        // the clear no longer counts.
        val listener = source.addListener { changes++ }
        listOf("a" to 0, "b" to 1, "c" to 1).forEach { (id, priority) ->
            source.addMessage(SocketMessage().also { it.id = id; it.type = "chat"; it.message = id; it.priority = priority })
        }

        // b and c share priority 1 and keep their insertion order ahead of a, which has priority
        // 0.
        assertEquals(listOf("b", "c", "a"), source.getAll().map { it.id })
        source.removeMessage(source.getFirstMessage()!!.id)
        assertEquals("c", source.getFirstMessage()!!.id)
        assertEquals(4, changes)
        source.removeListener(listener)
        source.clearQueue()
        // An empty queue gives null, not an exception.
        assertNull(source.getFirstMessage())
        assertEquals(4, changes)
    }

    @Test
    fun autoCheckinKeepsEachTaskOnce() {
        val source = AutoCheckinDBSource().apply { clear() }
        source.add(5)
        source.add(3)
        // Adding 5 again leaves a single entry, which keeps its first position.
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
        // 200 equals the cut-off and still counts as finished, while 300 does not.
        assertEquals(mapOf("early" to 100L, "now" to 200L), source.getFinished(200))
        assertTrue(source.contains("late"))
        source.remove("late")
        assertFalse(source.contains("late"))
        // An unknown tag reads back as 0.
        assertEquals(0L, source.getTimestamp("late"))
    }
}

