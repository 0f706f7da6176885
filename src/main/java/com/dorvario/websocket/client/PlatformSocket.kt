package com.dorvario.websocket.client

private const val LOG_TAG = "PlatformSocket"
/**
 * Each platform supplies the actual socket; SharedWebSocket reuses one instance for every
 * reconnect.
 */
expect class PlatformSocket(wsURI: String) {
    fun openSocket(listener: PlatformSocketListener)
    fun sendMessage(message: String)
    fun closeSocket(code: Int, reason: String)
}
