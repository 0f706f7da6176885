/*
 * Lists the kinds of change a chat room can go through.
 */
package com.dorvario.websocket.client.chat

enum class ChatUpdate {
    CREATED, DELETED, ACTIVATED, DEACTIVATED, MEMBER_ADDED, MEMBER_REMOVED,
    CHAT_ALREADY_EXISTS
}
