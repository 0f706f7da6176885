/*
 * Holds one queued outgoing websocket payload with its id, type and priority.
 */
package com.dorvario.websocket.models

class SocketMessage {
    var priority: Int = 0
    var id: String = ""
    var type: String = ""
    var message: String = ""

    override fun toString(): String {
        return "SocketMessage [id=" + id + ", type=" + type + ", message=" + message + ", prio=" + priority + "]"
    }
}
