/*
 * Marker type for SharedWebSocket's listener; it adds nothing to IWebSocketClient.
 */
package com.dorvario.websocket.client

interface ISharedWebSocket : IWebSocketClient {
}
