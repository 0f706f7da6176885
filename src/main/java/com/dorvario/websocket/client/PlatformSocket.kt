/*
 * Wraps OkHttp's WebSocket behind PlatformSocketListener. openSocket builds a request from wsURI
 * and opens a socket with an adapter listener. The adapter passes on each event only while it is
 * still the current one. sendMessage and closeSocket act on the socket from the latest openSocket
 * and do nothing before the first one.
 */
package com.dorvario.websocket.client

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

private const val LOG_TAG = "PlatformSocket"
/**
 * The Android socket, over OkHttp's WebSocket; SharedWebSocket reuses one instance for every
 * reconnect.
 */
class PlatformSocket(private val wsURI: String) {
    /**
     * One OkHttpClient serves every socket this instance opens.
     */
    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null
    // Events of a socket replaced by a later openSocket are dropped, so they can't change the new state.
    private var current: WebSocketListener? = null

    fun openSocket(listener: PlatformSocketListener) {
        val socketListener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (current === this) listener.onOpen()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (current === this) listener.onFailure(t)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (current === this) listener.onMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                if (current === this) listener.onClosing(code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (current === this) listener.onClosed(code, reason)
            }
        }
        current = socketListener
        webSocket = client.newWebSocket(Request.Builder().url(wsURI).build(), socketListener)
    }

    /**
     * The Boolean result of send is ignored, so a message refused by OkHttp is not reported.
     */
    fun sendMessage(message: String) {
        webSocket?.send(message)
    }

    fun closeSocket(code: Int, reason: String) {
        webSocket?.close(code, reason)
    }
}
