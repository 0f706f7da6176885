/*
 * Declares only a file-private log tag for the chat client.
 */
package com.dorvario.websocket.client.chat

private const val LOG_TAG = "ChatClient"
