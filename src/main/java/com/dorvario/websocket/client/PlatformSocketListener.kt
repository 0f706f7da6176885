/*
 * Events PlatformSocket passes on from OkHttp's WebSocketListener; SharedWebSocket maps them to
 * states and timers.
 */
package com.dorvario.websocket.client

interface PlatformSocketListener {
    fun onOpen()
    fun onFailure(t: Throwable)
    fun onMessage(msg: String)
    fun onClosing(code: Int, reason: String)
    fun onClosed(code: Int, reason: String)
}
