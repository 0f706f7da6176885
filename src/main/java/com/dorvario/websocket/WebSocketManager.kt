/*
 * Gives the app one entry point to the chat socket by forwarding nearly every call to a ChatClient
 * held in a private var. A few members add gates on top: login and online messages are sent only
 * when UserManager reports a logged-in user and EventManager has event data. Unseen counts and the
 * chat-room list are also filtered by EventManager's op-call and chat permissions.
 * restartSocketsAfterUrlChange swaps in a new client, so every getter and forwarder reaches
 * whichever client is current. isStarting stays true until startMessageProcess or doLogin gets the
 * client logged in.
 */
package com.dorvario.websocket

import com.dorvario.Logger
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.managers.EventManager
import com.dorvario.managers.Location
import com.dorvario.managers.UserManager
import com.dorvario.websocket.client.chat.ChatClient
import com.dorvario.websocket.client.chat.ChatUpdate
import com.dorvario.websocket.models.ChatMessage
import com.dorvario.websocket.models.ChatRoom
import com.dorvario.websocket.models.TeamPosition
import com.dorvario.websocket.models.WSTeam

private const val LOG_TAG = "WebSocketManager"

object WebSocketManager {
    /**
     * Controls only the debug lines written by doLogin and doLogout here. The setter is private,
     * so the value is changed through setShowLogs.
     */
    var showLogs: Boolean = true
        private set

    fun setShowLogs(show: Boolean) {
        showLogs = show
    }

    val isConnected: Boolean
        get() = client.isConnected

    val isLoggedIn: Boolean
        get() = client.isLoggedIn

    val operatorChatToken: String
        /**
         * Renamed so the generated getter does not clash with the explicit getOperatorChatToken()
         * below. teamList and getTeamList() follow the same pattern.
         */
        @JvmName("operatorChatTokenValue") get() = client.operatorChatToken

    fun getOperatorChatToken(): String = operatorChatToken

    val teamList: HashMap<Long, WSTeam>
        @JvmName("teamListValue") get() = client.teamList

    fun getTeamList(): HashMap<Long, WSTeam> = teamList

    val teamPositions: HashMap<Long, TeamPosition>
        get() = client.teamPositions

    val chatRoomList: Map<String, ChatRoom>
        get() {
            // Builds a new map on every read. When op calls are not allowed, operator rooms are
            // dropped, so three rooms including one operator room give two entries.
            val cl = client.chatRoomList
            val map = mutableMapOf<String, ChatRoom>()
            for (c in cl) {
                if (EventManager.isOpCallAllowed() || !c.value.isOperatorChatRoom()) {
                    map[c.key] = c.value
                }
            }
            return map
        }

    /**
     * Listeners set through this object are stored on this instance, and
     * restartSocketsAfterUrlChange does not copy them to the replacement.
     */
    private var client = ChatClient()

    fun setChatListener(listener: ((action: String, update: ChatUpdate, chatRoomIds: List<Long>) -> Unit)? = null) {
        client.chatListener = listener
    }

    fun setOpCallListener(opCallListener: (() -> Unit)? = null) {
        client.opCallListener = opCallListener
    }

    fun setChatMessagesListener(listener: ((chatMessageChecksums: List<String>) -> Unit)?) {
        client.chatMessagesListener = listener
    }

    fun setChatRoomMessagesListener(chatToken: String, roomListener: () -> Unit) {
        client.setChatRoomMessagesListener(chatToken, roomListener)
    }

    fun removeChatRoomMessagesListener(chatToken: String) {
        client.removeChatRoomMessagesListener(chatToken)
    }

    fun clearChatRoomMessagesListener() {
        client.clearChatRoomMessagesListener()
    }

    /**
     * Both get and set go to the current client, so after a restart this reads the new client's
     * listener.
     */
    var teamPositionListener: ((teamId: Long, pos: TeamPosition) -> Unit)?
        get() = client.teamPositionListener
        set(listener) {
            client.teamPositionListener = listener
        }

    /**
     * True until the client has logged in on the socket; startMessageProcess then logs in, which
     * sends the queued messages and lets the server deliver the buffered ones.
     */
    fun isStarting(): Boolean = !isLoggedIn

    fun startMessageProcess() {
        doLogin()
    }

    fun checkWebSocketConnection() {
        client.checkWebSocketConnection()
    }

    /**
     * Logs out, disconnects and replaces the chat client with a fresh one.
     */
    internal fun restartSocketsAfterUrlChange() {
        // The client logs out first, then disconnects, and only then is it replaced, so the old
        // instance shuts down before it is dropped.
        client.doLogout()
        client.disconnect()
        client = ChatClient()
    }

    fun doLogin() {
        // Without a logged-in user or event data this does nothing at all, not even log, so the
        // client stays logged out.
        if (UserManager.isLoggedIn() && EventManager.hasEventData()) {
            if (showLogs) Logger.d(LOG_TAG, "--doLogin")
            client.doLogin()
        }
    }

    fun doLogout() {
        if (showLogs) Logger.d(LOG_TAG, "--doLogout")
        client.doLogout()
    }

    fun sendOnlineMessage(online: Boolean) {
        // Uses the same gate as doLogin, so online status is never sent for a user who is logged
        // out or has no event.
        if (UserManager.isLoggedIn() && EventManager.hasEventData()) {
            client.sendOnlineMessage(online)
        }
    }

    fun getTeamById(teamId: Long): WSTeam? {
        // Returns null when the team ID is not in the client's current map.
        return teamList[teamId]
    }

    fun getTeamNameById(teamId: Long): String {
        return client.getTeamNameById(teamId)
    }

    fun isMyTeam(teamId: Long): Boolean {
        return client.isMyTeam(teamId)
    }

    fun getMessagesOfChatRoom(chatToken: String): List<ChatMessage> {
        return client.getMessagesOfChatRoom(chatToken)
    }

    fun getUnreadOpCallMessages(): List<ChatMessage> {
        return client.getUnreadOpCallMessages()
    }

    fun getFirstUnreadOpCallMessage(): ChatMessage? {
        return client.getFirstUnreadOpCallMessage()
    }

    val unseenOpCallMessagesCount: Int
        get() = if (EventManager.isOpCallAllowed()) client.getUnseenOpCallMessagesCount() else 0

    val allUnseenTeamMessagesCount: Int
        get() = if (EventManager.isChatAllowed()) client.getAllUnseenTeamMessagesCount() else 0

    fun getUnseenMessagesCountByChatroom(chatToken: String): Int {
        return client.getUnseenMessagesCountByChatroom(chatToken)
    }

    val allUnseenMessagesCount: Int
        get() = if (EventManager.isOpCallAllowed() && EventManager.isChatAllowed()) client.getAllUnseenMessagesCount() else unseenOpCallMessagesCount + allUnseenTeamMessagesCount

    fun setMessagesAsSeen(chatToken: String) {
        client.setMessagesAsSeen(chatToken)
    }

    fun setMessageAsSeen(checksum: String) {
        client.setMessageAsSeen(checksum)
    }

    fun setAllOpCallsAsRead() {
        client.setAllOpCallsAsRead()
    }

    val messagesCountInQueue: Int
        get() = client.getMessagesCountInQueue()

    val lastOpCallMessage: ChatMessage?
        get() = client.lastOpCallMessage

    fun getLastMessageOfChatroom(chatToken: String): ChatMessage? {
        return client.getLastMessageOfChatroom(chatToken)
    }

    fun getLastTimestampOfChatRoom(chatToken: String): Long {
        return client.getLastTimestampOfChatRoom(chatToken)
    }

    fun sendOPMessageText(message: String) {
        // Unlike the counts, sending here is not gated by EventManager permissions, and the same
        // holds for the senders below.
        client.sendOPMessageText(message)
    }

    fun sendMessageText(chatToken: String, message: String) {
        client.sendMessageText(chatToken, message)
    }

    fun sendAllOPMessagesReceived() {
        client.sendAllOPMessagesReceived()
    }

    fun sendOPMessageReceived(checksum: String) {
        client.sendOPMessageReceived(checksum)
    }

    fun createChatRoom(chatRoomName: String, teamIds: List<Long>) {
        client.createChatRoom(chatRoomName, teamIds)
    }

    fun checkIfChatroomExists(teamIds: List<Long>): Boolean {
        return client.checkIfChatroomExists(teamIds)
    }

    fun editChatRoom(chatToken: String, addedTeamIds: List<Long>) {
        client.editChatRoom(chatToken, addedTeamIds)
    }

    fun leaveChatRoom(chatToken: String) {
        client.leaveChatRoom(chatToken)
    }

    fun sendPositionMessage(location: Location) {
        // Unlike sendOnlineMessage, position and gadget messages are forwarded without checking
        // login or event data.
        client.sendPositionMessage(location)
    }

    fun sendGadgetActivated(interaction: GadgetInteraction) {
        client.sendGadgetActivated(interaction)
    }

    fun sendGadgetReceived(interaction: GadgetInteraction) {
        client.sendGadgetReceived(interaction)
    }

    fun clear() {
        // clear and clearDatabase call different client methods, clear and clearChatDatabase, so
        // the two are not interchangeable.
        client.clear()
    }

    fun clearDatabase() {
        client.clearChatDatabase()
    }

}
