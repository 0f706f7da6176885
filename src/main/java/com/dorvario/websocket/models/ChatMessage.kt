/*
 * Holds one chat message and derives display values from it, such as the formatted text, the
 * sender's team name and a clock time. A teamId of 0 marks the operator, and timestamp holds the
 * digits of a yyyyMMddHHmmss time read as a Long. The companion builds local system messages that
 * are already marked seen, use teamId 0 and take the current server time.
 */
package com.dorvario.websocket.models

import com.dorvario.Logger
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.system.DorvarioDate
import com.dorvario.system.StringHelper
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.client.chat.ChatUpdate

class ChatMessage {
    var seen: Boolean = false
    var seenAsOpCall: Boolean = false
    var teamId: Long = 0
    /**
     * A 14-digit yyyyMMddHHmmss value stored as a number; 0 means no time is known, and
     * getTimeString then falls back to now.
     */
    var timestamp: Long = 0
    var chatToken: String = ""
    var checksum: String = ""
    var message: String = ""
    var messageToken: String = ""

    /**
     * The raw message is kept, and keyword replacement is applied on every read.
     */
    val messageFormatted: String
        get() = StringHelper.replaceDorvarioKeywords(message)

    val isMyTeam: Boolean
        get() = teamId == EventManager.teamId

    /**
     * Operator messages, those with teamId 0, use the localized operator label instead of a team
     * lookup.
     */
    val teamName: String
        get() = if (isOpCall()) {
            // this chat message is from the operator
            LocalizationManager.operator()
        } else {
            WebSocketManager.getTeamNameById(teamId)
        }

    fun getTimeString(): String {
        val date = DorvarioDate()
        // A local copy shadows the property, so the fallback to the current time never overwrites
        // the stored timestamp.
        var timestamp = timestamp
        if (timestamp == 0L) {
            date.now()
            timestamp = date.getTimestamp()
            if (timestamp == 0L) {
                // This only logs the problem; a time string is still returned.
                Logger.e(
                    LOG_TAG,
                    "--timestamp is still 0"
                )
            }
        } else {
            // The digits are parsed back as a date, so a stored value ending in 142530 yields
            // "14:25:30".
            date.format = "yyyyMMddHHmmss"
            date.setDate(timestamp.toString())
        }
        return date.getDateString("HH:mm:ss")
    }

    override fun toString(): String {
        return "ChatMessage [chatToken=" + chatToken + ", timestamp=" + timestamp + ", messageToken=" + messageToken +
                ", teamId=" + teamId + ", message=" + message + ", checksum=" + checksum + ", isOpCall=" + isOpCall() + "]"
    }

    fun isOpCall(): Boolean {
        // This also holds for messages from getLocalMessage, because they set teamId to 0.
        return teamId == 0L
    }

    companion object {
        private const val LOG_TAG = "ChatMessage"
        fun getLocalActivatedMessage(chatToken: String): ChatMessage {
            val chatMessage = getLocalMessage(chatToken)
            chatMessage.message = LocalizationManager.chatActivatedLocal()
            return chatMessage
        }

        fun getLocalDeactivatedMessage(chatToken: String): ChatMessage {
            val chatMessage = getLocalMessage(chatToken)
            chatMessage.message = LocalizationManager.chatDeactivatedLocal()
            return chatMessage
        }

        fun getLocalTeamAddedOrRemovedMessage(
            chatToken: String,
            teamMember: Long,
            chatUpdate: ChatUpdate
        ): ChatMessage {
            val chatMessage = getLocalMessage(chatToken)
            val teamName = WebSocketManager.getTeamNameById(teamMember)
            // Any other ChatUpdate value leaves message at its initial value.
            if (chatUpdate == ChatUpdate.MEMBER_ADDED) {
                chatMessage.message = LocalizationManager.chatUserAddedLocal(teamName)
            } else if (chatUpdate == ChatUpdate.MEMBER_REMOVED) {
                chatMessage.message = LocalizationManager.chatUserLeftLocal(teamName)
            }
            return chatMessage
        }

        fun getLocalMessage(chatToken: String): ChatMessage {
            val chatMessage = ChatMessage()
            chatMessage.chatToken = chatToken
            chatMessage.checksum = "local"
            // Setting teamId to 0 makes the message count as an operator call, and the seen flags
            // mark it as already read.
            chatMessage.teamId = 0
            chatMessage.seen = true
            chatMessage.seenAsOpCall = true
            val now = EventManager.getCurrentServerTimeAsString("yyyyMMddHHmmss")
            // toLong requires the server time string to consist only of digits, otherwise it
            // throws NumberFormatException.
            chatMessage.timestamp = now.toLong()
            return chatMessage
        }
    }
}
