/*
 * Connection phases of SharedWebSocket: send needs CONNECTED, and connect proceeds only from
 * CLOSED or CLOSING.
 */
package com.dorvario.websocket.client

enum class WSState {
    CONNECTING,
    CONNECTED,
    CLOSING,
    CLOSED
}
