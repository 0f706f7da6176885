/*
 * Declares only a file-private log tag for chat rooms.
 */
package com.dorvario.websocket.models

private const val LOG_TAG = "ChatRoom"
