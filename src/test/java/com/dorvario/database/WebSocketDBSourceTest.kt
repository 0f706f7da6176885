package com.dorvario.database

import com.dorvario.core.TestCoreApplication
import com.dorvario.websocket.models.SocketMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class WebSocketDBSourceTest {

    @Test
    fun queueGivesHigherPriorityFirstThenTheOrderOfArrival() {
        val queue = WebSocketDBSource()
        queue.clearQueue()
        listOf("chat1" to 0, "online" to 1, "chat2" to 0).forEach { (id, prio) ->
            queue.addMessage(SocketMessage().apply { this.id = id; message = "{}"; priority = prio })
        }
        val sent = mutableListOf<String>()
        while (queue.getSize() > 0) {
            val first = queue.getFirstMessage()!!
            sent += first.id
            queue.removeMessage(first.id)
        }
        assertEquals(listOf("online", "chat1", "chat2"), sent)
    }
}
