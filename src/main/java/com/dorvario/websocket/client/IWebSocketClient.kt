/*
 * Callbacks through which SharedWebSocket reports states and received text, and asks before it
 * reconnects or sends a keep-alive.
 */
package com.dorvario.websocket.client

interface IWebSocketClient {
    fun onStateChanged(state: WSState)
    fun onShouldReconnect(onTryReconnect: () -> Unit)
    fun onSendAliveMessage(aliveMessageSent: () -> Unit)
    fun onMessageReceived(message: String)

}
