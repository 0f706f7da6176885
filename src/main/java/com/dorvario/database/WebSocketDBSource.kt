/*
 * Wraps the generated web-socket queue queries, turning SocketMessage objects into row inserts and
 * rows back into SocketMessage objects. The queries come lazily from the shared database driver,
 * so a missing driver only fails on first use. Listeners are registered on the size query, and
 * removeMessage or clearQueue empty the queue.
 */
package com.dorvario.database

import com.dorvario.websocket.models.SocketMessage
import database.generated.DorvarioDatabase
import database.generated.WebSocketDB
import database.generated.WebSocketQueueQueries

class WebSocketDBSource {

    private var driver: DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver


    /**
     * Throws IllegalArgumentException on first access when the shared driver was null at
     * construction, and every later call throws too.
     */
    private val db: WebSocketQueueQueries by lazy {
        driver?.webSocketQueueQueries
            ?: throw IllegalArgumentException("No SqlDriver found!")
    }

    private companion object {
        private const val LOG_TAG = "WebSocketDBSource"
    }

    /**
     * The returned listener must be passed back to removeListener to stop callbacks from the size
     * query.
     */
    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged)

        db.getSize().addListener(listener)
        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        listener?.let { db.getSize().removeListener(it) }
    }

    /**
     * The priority is written to the row here.
     */
    fun addMessage(socketMessage: SocketMessage) {

        db.addMessage(socketMessage.id, socketMessage.type, socketMessage.message, socketMessage.priority)
    }

    /**
     * Returns null when the query finds no row; only id, type and message are copied into the new
     * SocketMessage.
     */
    fun getFirstMessage(): SocketMessage? {

        val data: WebSocketDB? = db.getFirstMessage().executeAsOneOrNull()

        return if (data != null) {
            val m = SocketMessage()
            m.id = data.id
            m.type = data.type
            m.message = data.message
            m
        } else {
            null
        }
    }

    /**
     * Rows are mapped in the order the query returns them, copying the same three fields as
     * getFirstMessage.
     */
    fun getAll(): List<SocketMessage> {

        val data = db.getAll().executeAsList()

        val list = mutableListOf<SocketMessage>()
        data.forEach {
            val m = SocketMessage()
            m.id = it.id
            m.type = it.type
            m.message = it.message

            list.add(m)
        }

        return list
    }


    fun removeMessage(id: String) {

        db.removeMessage(id)
    }

    /**
     * A null count is reported as 0L, so an empty queue and a missing result look the same.
     */
    fun getSize(): Long {

        val data = db.getSize().executeAsOneOrNull()

        return data ?: 0L
    }

    fun clearQueue() {

        db.clearQueue()
    }
}
