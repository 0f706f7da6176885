/*
 * Stores chat messages in the shared database and maps rows back into ChatMessage objects.
 * addMessage first drops a stored unsent copy that matches the incoming message. It then inserts
 * the message only if an identical row is not already present. Every read goes through
 * parseToObject, which copies each column into a new ChatMessage. Change listeners hang off the
 * getSize query, and the queries object is created lazily on first use.
 */
package com.dorvario.database

import com.dorvario.websocket.models.ChatMessage

import database.generated.ChatMessageDB
import database.generated.ChatMessagesQueries
import database.generated.DorvarioDatabase

class ChatMessagesDBSource {
    private companion object {
        @Suppress("MemberVisibilityCanBePrivate", "unused")
        private const val LOG_TAG = "ChatMessagesDBSource"
    }

    private var driver: DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver

    private val db: ChatMessagesQueries by lazy {
        // If the shared database is null, the first query throws IllegalArgumentException.
        val db = driver ?: throw IllegalArgumentException("No SqlDriver found!")
        db.chatMessagesQueries
    }

    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged)

        db.getSize().addListener(listener)

        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        listener?.let {
            db.getSize().removeListener(listener)
        }
    }

    fun addMessage(chatMessage: ChatMessage) {
        // a matching unsent copy is replaced by the received message
        val isUnsentMessage = db.didSendMessage(
            chatMessage.chatToken,
            chatMessage.message,
            chatMessage.teamId,
        ).executeAsOneOrNull()
        // The unsent copy is matched by chat token, text and team only, so it is replaced even
        // when its timestamp differs from the received one.
        if (isUnsentMessage != null) {
            db.removeChatMessage(chatMessage.chatToken, chatMessage.message, chatMessage.teamId)
        }

        // Duplicates need token, timestamp, text and team to all match: the same message received
        // twice is stored once, while identical texts with different timestamps are both kept.
        val exists = db.hasMessage(
            chatMessage.chatToken,
            chatMessage.timestamp,
            chatMessage.message,
            chatMessage.teamId,
        ).executeAsOneOrNull()
        if (exists == null) {
            db.addMessage(
                ChatMessageDB(
                    chatMessage.chatToken,
                    chatMessage.checksum,
                    chatMessage.timestamp,
                    chatMessage.message,
                    chatMessage.messageToken,
                    chatMessage.teamId,
                    chatMessage.seen,
                    chatMessage.seenAsOpCall
                )
            )
        }
    }

    fun getAllUnsentMessage(): List<ChatMessage> {
        return db.getAllUnsentMessage().executeAsList().map { parseToObject(it) }
    }

    fun getMessagesOfChatRoom(chatToken: String): List<ChatMessage> {
        // Stored messages come first and unsent ones are appended after them, so unsent messages
        // always end the list whatever their timestamps.
        return db.getMessagesOfChatRoom(chatToken).executeAsList().map { parseToObject(it) } + db.getUnsentMessagesOfChatRoom(chatToken).executeAsList().map { parseToObject(it) }
    }

    fun getLastMessageOfChatRoom(chatToken: String): ChatMessage? {
        return db.getLastMessageOfChatRoom(chatToken).executeAsOneOrNull()?.let { parseToObject(it) }
    }

    fun getUnreadOpCallMessages(chatToken: String): List<ChatMessage> {
        return db.getUnreadOpCallMessages(chatToken).executeAsList().map { parseToObject(it) }
    }

    fun getFirstUnreadOpCallMessage(chatToken: String): ChatMessage? {
        return db.getFirstUnreadOpCallMessage(chatToken).executeAsOneOrNull()?.let { parseToObject(it) }
    }

    /**
     * Forwards unchanged to getLastTimestampOfChatRoom.
     */
    @Deprecated("", replaceWith = ReplaceWith("getLastTimestampOfChatRoom"))
    fun getLastTimestamp(chatToken: String): Long {
        return getLastTimestampOfChatRoom(chatToken)
    }

    fun getLastTimestampOfChatRoom(chatToken: String): Long {
        // A room with no messages, such as an unknown chat token, gives 0.
        return getLastMessageOfChatRoom(chatToken)?.timestamp ?: 0
    }

    fun getUnseenMessagesCount(chatToken: String): Long {
        // executeAsOne throws if the query returns no row, unlike getSize, which falls back to 0.
        return db.getUnseenMessagesCount(chatToken).executeAsOne()
    }

    fun getAllUnseenTeamMessagesCount(opChatToken: String): Long {
        return db.getAllUnseenTeamMessagesCount(opChatToken).executeAsOne()
    }

    fun getAllUnseenMessagesCount(): Long {
        return db.getAllUnseenMessagesCount().executeAsOne()
    }

    fun getAll(): List<ChatMessage> {
        return db.getAll().executeAsList().map { parseToObject(it) }
    }

    fun getSize(): Long {
        return db.getSize().executeAsOneOrNull() ?: 0L
    }

    fun setOpCallAsRead(checksum: String) {
        db.setOpCallAsRead(checksum)
    }

    fun setMessagesAsSeen(chatToken: String) {
        db.setMessagesAsSeen(chatToken)
    }

    fun setMessageAsSeen(checksum: String) {
        db.setMessageAsSeen(checksum)
    }

    fun setAllOpCallsAsRead() {
        db.setAllOpCallsAsRead()
    }

    fun removeChatRoom(chatToken: String) {
        db.removeChatRoom(chatToken)
    }

    fun clearChatMessages() {
        db.clearChatMessages()
    }

    /**
     * Builds a fresh ChatMessage per row, so callers can change the result without affecting the
     * stored row.
     */
    private fun parseToObject(dbMessage: ChatMessageDB): ChatMessage {
        return ChatMessage().apply {
            chatToken = dbMessage.chatToken
            checksum = dbMessage.checksum
            timestamp = dbMessage.timestamp
            message = dbMessage.message
            messageToken = dbMessage.messageToken
            teamId = dbMessage.teamId
            seen = dbMessage.seen
            seenAsOpCall = dbMessage.seenAsOpCall
        }
    }

}
