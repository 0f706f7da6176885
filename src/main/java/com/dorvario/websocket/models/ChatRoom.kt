/*
 * Models a chat room as a token, a name, an active flag and a list of member team ids, where id 0
 * stands for the operator. A room with at most two members that include 0 counts as an operator
 * room, and its name then reads as the localized operator label. The last message and its time are
 * looked up through WebSocketManager by chatToken.
 */
package com.dorvario.websocket.models

import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.system.DorvarioDate
import com.dorvario.websocket.WebSocketManager
import kotlin.ReplaceWith

private const val LOG_TAG = "ChatRoom"

class ChatRoom {
    var chatToken: String = ""
    /**
     * The stored name is only returned for rooms that are not operator rooms.
     */
    var chatName: String = ""
        get() =
            when {
                isOperatorChatRoom() -> LocalizationManager.operator()
                else -> field
            }
    var isActive: Boolean = true

    // 0 = operator, 1.. = team
    private val chatMember = ArrayList<Long>()

    fun addChatMember(member: Long) {
        // Duplicates are not checked, so adding the same id twice stores it twice.
        chatMember.add(member)
    }

    val chatMembers: List<Long>
        get() = chatMember.sorted()

    fun isOperatorChatRoom(): Boolean {
        // For example, [0, 5] counts as an operator room, while [0, 5, 7] and [5, 7] do not.
        return chatMember.size <= 2 && chatMember.contains(0L)
    }

    fun getLastMessage(): ChatMessage? {
        return WebSocketManager.getLastMessageOfChatroom(chatToken)
    }

    fun getLastMessageTimeString(): String {
        val timestamp = WebSocketManager.getLastTimestampOfChatRoom(chatToken)
        val date = DorvarioDate()
        // A timestamp of 0 falls back to the current time; any other value is parsed as
        // yyyyMMddHHmmss digits.
        if (timestamp == 0L) {
            date.now()
            if (date.getTimestamp() == 0L) {
                Logger.e(LOG_TAG, "--timestamp is still 0")
            }
        } else {
            date.format = "yyyyMMddHHmmss"
            date.setDate(timestamp.toString())
        }
        return date.getDateString("HH:mm:ss")
    }

    override fun toString(): String {
        return "ChatRoom [chatToken=" + chatToken + ", chatName=" + chatName + ", isActive=" + isActive +
                ", " + "member=" + chatMember + "]"
    }

    @Deprecated(message = "", ReplaceWith("isActive"))
    val chatOnline: Boolean
        get() = isActive

    fun isInactive(): Boolean = ! isActive
}
