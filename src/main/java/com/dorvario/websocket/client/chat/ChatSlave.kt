/*
 * Queues outgoing chat payloads in a database-backed queue and sends them one at a time over a
 * SharedWebSocket, while relaying every socket event to the listener passed in. Each public send
 * wraps its text in a SocketMessage with a random 16-character id, stores it, then calls
 * sendNextMessage. That method takes the database's first message: if the socket is connected it
 * sends it and removes it by id, otherwise it starts a connection and leaves the message queued.
 * When the socket later reports CONNECTED, onStateChanged resumes draining, and the
 * isSendingMessage flag keeps overlapping calls from starting a second send.
 */
package com.dorvario.websocket.client.chat

import com.dorvario.database.WebSocketDBSource
import com.dorvario.managers.SettingsManager
import com.dorvario.system.StringHelper
import com.dorvario.websocket.client.ISharedWebSocket
import com.dorvario.websocket.client.IWebSocketClient
import com.dorvario.websocket.client.SharedWebSocket
import com.dorvario.websocket.client.WSState
import com.dorvario.websocket.models.SocketMessage
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class ChatSlave(private val chatListener: IWebSocketClient) : ISharedWebSocket {
    /**
     * Read once at construction, so the socket below keeps this URL even if the setting changes
     * later.
     */
    private var wsUrl = SettingsManager.getWebSocketUrl() ?: ""
    private val socket = SharedWebSocket(wsUrl, this)
    private val wsDatabase = WebSocketDBSource()
    /**
     * True only while one message is being taken from the queue and handed to the socket, so
     * re-entrant calls to sendNextMessage return without sending.
     */
    private var isSendingMessage = false

    val isConnected: Boolean
        get() = socket.currentState == WSState.CONNECTED

    /**
     * The listener is told first, then a CONNECTED state restarts the drain, which is how messages
     * held back while disconnected finally go out.
     */
    override fun onStateChanged(state: WSState) {
        chatListener.onStateChanged(state)
        when (state) {
            WSState.CONNECTED -> sendNextMessage()
            else -> {}
        }
    }

    override fun onMessageReceived(message: String) {
        chatListener.onMessageReceived(message)
    }

    /**
     * Reconnect and keep-alive decisions are left to the listener, which receives the callback it
     * should run.
     */
    override fun onShouldReconnect(onTryReconnect: () -> Unit) {
        chatListener.onShouldReconnect(onTryReconnect)
    }

    override fun onSendAliveMessage(aliveMessageSent: () -> Unit) {
        chatListener.onSendAliveMessage(aliveMessageSent)
    }

    fun checkWebSocketConnection() {
        socket.checkWebSocketConnection()
    }

    fun connect() {
        socket.connect()
    }

    fun disconnect() {
        socket.disconnect()
    }

    fun clearQueue() {
        wsDatabase.clearQueue()
    }

    /**
     * Runs after the property initializers above it, so socket already exists; this enables
     * keep-alive messages with an interval value of 120_000.
     */
    init {
        socket.sendAliveMessage = true
        socket.aliveMessageInterval = 120_000L
    }

    /**
     * The JSON object is serialized to a string and then queued exactly like plain text.
     */
    fun send(jsonObject: JsonObject, priority: Int = 0) {
        send(Json.encodeToString(jsonObject), priority)
    }

    /**
     * Each call gets a fresh random id, which later serves as the key for removal; priority is
     * stored, but the drain takes whatever getFirstMessage returns, so ordering depends on the
     * database.
     */
    fun send(string: String, priority: Int = 0) {
        val socketMessage = SocketMessage()
        socketMessage.id = StringHelper.getRandom(16)
        socketMessage.message = string
        socketMessage.priority = priority
        send(socketMessage)
    }

    /**
     * Returns the messages still waiting in the queue, meaning those that are not yet sent.
     */
    fun getAllInQueue(): List<SocketMessage> {
        return wsDatabase.getAll()
    }

    private fun send(socketMessage: SocketMessage) {
        // This ensures every stored message has an id, because removeMessage deletes by id after
        // sending.
        if (socketMessage.id.length == 0) {
            socketMessage.id = StringHelper.getRandom(16)
        }
        // The message is persisted before any send attempt, so it stays queued if the socket is
        // down.
        wsDatabase.addMessage(socketMessage)
        sendNextMessage()
    }

    private fun sendNextMessage() {
        val numberOfMessages = wsDatabase.getSize()
        // Nothing happens when a send is already in progress or the queue holds zero messages.
        if (!isSendingMessage && numberOfMessages > 0) {
            isSendingMessage = true
            val socketMessage = wsDatabase.getFirstMessage()
            when (socketMessage) {
                null -> {
                    // If the size check passed but no message came back, the flag is reset so a
                    // later call can try again.
                    isSendingMessage = false
                }
                else -> {
                    sendNewMessage(socketMessage)
                }
            }
        }
    }

    /**
     * We have a new message to send via the websocket connection.
     * If we are disconnected, we (re)connect to the websocket.
     * @param socketMessage the message to send
     */
    private fun sendNewMessage(socketMessage: SocketMessage) {
        // The message stays in the database and the flag is cleared, so the CONNECTED callback can
        // resend it once connected.
        if (!isConnected) {
            socket.connect()
            isSendingMessage = false
        } else {
            socket.send(socketMessage.message)
            // Removal follows directly after socket.send returns; no reply from the server is
            // awaited here.
            messageSent(socketMessage)
        }
    }

    /**
     * The message was sent. Let's remove it from the database and try to send the next one
     * @param socketMessage the message that was sent
     */
    private fun messageSent(socketMessage: SocketMessage) {
        // The flag must be cleared before the call below, or sendNextMessage would return at once;
        // draining continues as nested calls, one chain per message, until the queue is empty or
        // the socket disconnects.
        isSendingMessage = false
        wsDatabase.removeMessage(socketMessage.id)
        sendNextMessage()
    }
}
