/*
 * Declares only a file-private log tag named for ChatSlave.
 */
package com.dorvario.websocket.client.chat

private const val LOG_TAG = "ChatSlave"
