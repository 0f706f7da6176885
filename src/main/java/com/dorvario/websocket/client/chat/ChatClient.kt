/*
 * Keeps a live picture of teams, chat rooms and team positions for the current event, stores chat
 * messages in a local database, and exchanges JSON messages with the server through a ChatSlave
 * connection. Each outgoing request is wrapped by createMessage in an envelope carrying type,
 * event id and user token. Incoming text enters through onMessageReceived, is dispatched by its
 * type field to a handler, and that handler updates the maps and database and then calls the
 * registered listeners, mostly on the main coroutine scope. Login needs doLogin before anything
 * else: it sets shouldLogin, and if no connection exists the online message is sent again from
 * onStateChanged once the socket reports CONNECTED. Only after that first online message do unsent
 * messages get flushed and missing gadgets get requested.
 */
package com.dorvario.websocket.client.chat

import com.dorvario.Logger
import com.dorvario.batteryLevel
import com.dorvario.client.JsonUtil
import com.dorvario.database.ChatMessagesDBSource
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.Location
import com.dorvario.managers.UserManager
import com.dorvario.managers.notify
import com.dorvario.timestampReference
import com.dorvario.websocket.client.IWebSocketClient
import com.dorvario.websocket.client.WSState
import com.dorvario.websocket.models.ChatMessage
import com.dorvario.websocket.models.ChatRoom
import com.dorvario.websocket.models.TeamPosition
import com.dorvario.websocket.models.WSTeam

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Passes itself to ChatSlave and overrides the IWebSocketClient callbacks onStateChanged,
 * onMessageReceived, onShouldReconnect and onSendAliveMessage.
 */
class ChatClient: IWebSocketClient {
    /**
     * Teams keyed by team id; updateTeam replaces whole entries, and doLogout and clear empty the
     * map.
     */
    val teamList = HashMap<Long, WSTeam>()
    /**
     * Rooms keyed by chat token; the create, update and delete handlers change it, and
     * checkIfChatroomExists scans it.
     */
    val chatRoomList = HashMap<String, ChatRoom>()
    /**
     * Positions keyed by team id; positionReceived changes the stored TeamPosition objects in
     * place instead of replacing them.
     */
    val teamPositions = HashMap<Long, TeamPosition>()
    /**
     * Invoked on the main scope with the room token, the kind of change and the team ids involved;
     * createChatRoom alone invokes it directly, with the literal token "CREATE_ALREADY_EXISTS".
     */
    var chatListener: ((chatToken: String, updateType: ChatUpdate, members: List<Long>) -> Unit)? = null
    /**
     * Receives the tokens of every room that got new messages in one incoming batch.
     */
    var chatMessagesListener: ((chatTokens: List<String>) -> Unit)? = null
    var opCallListener: (() -> Unit)? = null
    /**
     * One callback per chat token, called when that room receives messages; registering again for
     * the same token replaces the earlier callback.
     */
    internal val roomListener = hashMapOf<String, () -> Unit>()
    var teamPositionListener: ((teamId: Long, position: TeamPosition) -> Unit)? = null
    /**
     * Holds the last op-call message parsed by opCallReceived, so after a batch it is that batch's
     * final entry.
     */
    var lastOpCallMessage: ChatMessage? = null
        private set
    /**
     * Owns the socket connection and its outgoing queue; every send in this class goes through it.
     */
    private val chatSlave = ChatSlave(this)
    private val chatDatabase = ChatMessagesDBSource()
    /**
     * Becomes true on the first online message sent while connected, and goes back to false only
     * in doLogout.
     */
    var isLoggedIn = false
        private set
    /**
     * Gates re-login on connect, reconnect attempts, alive messages and position updates; doLogin
     * sets it and doLogout clears it.
     */
    private var shouldLogin = false
    /**
     * Starts from EventManager's stored token and is replaced when a created room reports itself
     * as the operator room.
     */
    var operatorChatToken = EventManager.opCallChatToken
        private set
    val isConnected: Boolean get() = chatSlave.isConnected
    /**
     * Lazy decoder used only for GadgetInteraction payloads; it ignores unknown keys and uses
     * default values where input values can't be used.
     */
    private val jsonBuilder by lazy { Json { ignoreUnknownKeys = true; coerceInputValues = true } }
    //region Message Strings
    private val TYPE_ONLINE = "online"
    /**
     * Values of the "type" field, shared by outgoing requests and incoming messages.
     */
    private val TYPE_TEAM_MY = "my_team"
    private val TYPE_TEAM = "team"
    private val TYPE_POSITION = "position"
    private val TYPE_CHAT_CREATE = "chat_create"
    /**
     * Sent by editChatRoom to add teams to an existing room.
     */
    private val TYPE_CHAT_EDIT = "chat_team_add"
    private val TYPE_CHAT_UPDATE = "chat_update"
    private val TYPE_CHAT_DELETE = "chat_delete"
    private val TYPE_CHAT_TEAM_REMOVE = "chat_team_remove"
    private val TYPE_CHAT = "chat"
    private val TYPE_OPCALL = "opcall"
    private val TYPE_OPCALL_RECEIVED = "opcall_received"
    private val TYPE_GADGET_ACTIVATE = "gadget_activated"
    private val TYPE_GADGET_RECEIVED = "gadget_received"
    private val TYPE_GADGET_MISSING = "gadget_missing"
    private val TYPE_ERROR = "error"

    /**
     * Field names used inside the JSON envelope and its "message" payloads.
     */
    private val KEY_TOKEN = "token"
    private val KEY_EVENT = "event"
    private val KEY_TYPE = "type"
    private val KEY_MESSAGE = "message"
    private val KEY_MESSAGETOKEN = "messagetoken"
    private val KEY_CHATTOKEN = "chattoken"
    private val KEY_CHATNAME = "chatname"
    private val KEY_CHATMEMBER = "chatmember"
    private val KEY_TEAM_IDS = "team_ids"
    private val KEY_CHECKSUM = "checksum"
    private val KEY_ONLINE = "online"
    private val KEY_INFO = "info"
    private val KEY_TEXT = "text"
    private val KEY_TIME = "time"
    private val KEY_FROM = "from"
    private val KEY_SEEN = "seen"
    private val KEY_TEAM_ID = "teamid"
    private val KEY_HIDE_ICON = "hide_icon"
    private val KEY_LATITUDE = "lat"
    private val KEY_LONGITUDE = "lng"
    private val KEY_ALTITUDE = "alt"
    private val KEY_GADGET_ID = "gadget_id"
    private val KEY_ID_GADGET_LOG = "id_gadget_log"
    private val KEY_SEND_TEAM_ID = "send_team_id"
    private val KEY_SEND_TIMESTAMP = "send_timestamp"
    private val KEY_TARGET_TEAM_ID = "target_team_id"
    private val KEY_TARGET_TIMESTAMP = "target_timestamp"
    private val KEY_CONTENT = "content"
    private val KEY_BAT = "bat"
    private val KEY_SPEED = "speed"
    //endregion Message Strings
    //region PUBLIC LISTENER
    fun setChatRoomMessagesListener(chatToken: String, roomListener: () -> Unit) {
        this.roomListener[chatToken] = roomListener
    }

    fun removeChatRoomMessagesListener(chatToken: String) {
        this.roomListener.remove(chatToken)
    }

    fun clearChatRoomMessagesListener() {
        this.roomListener.clear()
    }
    //endregion PUBLIC LISTENER
    //region PUBLIC METHODS
    fun checkWebSocketConnection() {
        chatSlave.checkWebSocketConnection()
    }

    /**
     * Does nothing for events that don't use the WebSocket; otherwise it records the wish to be
     * logged in, so later reconnects log in again.
     */
    fun doLogin() {
        Logger.d("ChatClient", "eventNeedsWebSocket: ${EventManager.eventNeedsWebSocket()}")
        if (EventManager.eventNeedsWebSocket()) {
            shouldLogin = true
            this.sendOnlineMessage(true)
        }
    }

    /**
     * While disconnected it only starts connecting, and the online message follows from
     * onStateChanged. When connected, the first online message is sent with info true, then queued
     * messages are flushed and missing gadgets are requested. Later calls also ask each known room
     * for messages it missed. Passing false just sends an offline message.
     */
    fun sendOnlineMessage(online: Boolean) {
        if (EventManager.eventNeedsWebSocket()) {
            if (chatSlave.isConnected) {
                if (!online) {
                    this.sendOnlineMessage(false, false)
                } else if (!isLoggedIn) {
                    this.sendOnlineMessage(true, true)
                    isLoggedIn = true
                    this.sendAllUnsentMessages()
                    requestUnansweredGadgets()
                } else if (isLoggedIn) {
                    this.sendOnlineMessage(true, false)
                    requestMissedMessagesForAllChatrooms()
                    this.sendAllUnsentMessages()
                    requestUnansweredGadgets()
                }
            } else {
                chatSlave.connect()
            }
        }
    }

    /**
     * shouldLogin is cleared first so reconnect and alive callbacks stop acting; login state and
     * teams are reset even when the event doesn't use the WebSocket.
     */
    fun doLogout() {
        shouldLogin = false
        if (EventManager.eventNeedsWebSocket()) {
            this.sendOnlineMessage(false, false)
        }
        isLoggedIn = false
        teamList.clear()
    }

    internal fun disconnect() {
        chatSlave.disconnect()
    }

    /**
     * Returns an empty string for a team that isn't in teamList.
     */
    fun getTeamNameById(teamId: Long): String {
        return teamList[teamId]?.teamName ?: ""
    }

    fun isMyTeam(teamId: Long): Boolean = UserManager.currentTeamId == teamId

    //region CHAT
    fun getMessagesOfChatRoom(chatToken: String): List<ChatMessage> {
        return chatDatabase.getMessagesOfChatRoom(chatToken)
    }

    fun getLastMessageOfChatroom(chatToken: String): ChatMessage? {
        return chatDatabase.getLastMessageOfChatRoom(chatToken)
    }

    /**
     * requestMissedMessagesForChatroom adds 1 to this value to ask only for newer messages.
     */
    fun getLastTimestampOfChatRoom(chatToken: String): Long {
        return chatDatabase.getLastTimestampOfChatRoom(chatToken)
    }

    fun getUnreadOpCallMessages(): List<ChatMessage> {
        return chatDatabase.getUnreadOpCallMessages(operatorChatToken)
    }

    fun getFirstUnreadOpCallMessage(): ChatMessage? {
        return chatDatabase.getFirstUnreadOpCallMessage(operatorChatToken)
    }

    /**
     * The database returns these counts as Long; toInt narrows them for callers.
     */
    fun getUnseenOpCallMessagesCount(): Int {
        return chatDatabase.getUnseenMessagesCount(operatorChatToken).toInt()
    }

    fun getAllUnseenTeamMessagesCount(): Int {
        return chatDatabase.getAllUnseenTeamMessagesCount(operatorChatToken).toInt()
    }

    fun getUnseenMessagesCountByChatroom(chatToken: String): Int {
        return chatDatabase.getUnseenMessagesCount(chatToken).toInt()
    }

    fun getAllUnseenMessagesCount(): Int {
        return chatDatabase.getAllUnseenMessagesCount().toInt()
    }

    fun setMessagesAsSeen(chatToken: String) {
        chatDatabase.setMessagesAsSeen(chatToken)
    }

    fun setMessageAsSeen(checksum: String) {
        chatDatabase.setMessageAsSeen(checksum)
    }

    fun setAllOpCallsAsRead() {
        chatDatabase.setAllOpCallsAsRead()
    }

    /**
     * Every online message carries hide_icon true; this is the only send that passes a second
     * argument to chatSlave.send.
     */
    private fun sendOnlineMessage(online: Boolean, info: Boolean) {
        val msg = mapOf(
                KEY_ONLINE to JsonPrimitive(online),
                KEY_INFO to JsonPrimitive(info),
                KEY_HIDE_ICON to JsonPrimitive(true))
        chatSlave.send(createMessage(TYPE_ONLINE, msg), 1)
    }

    fun sendOPMessageText(message: String) {
        sendMessageText(operatorChatToken, message)
    }

    /**
     * Stores the message before sending, marked seen and with the placeholder checksum
     * "sendingMsg". The message token joins the user token and timestampReference, so messages
     * from the same user differ only by that reference.
     */
    fun sendMessageText(chatToken: String, message: String) {
        val chatMessage = ChatMessage()
        chatMessage.chatToken = chatToken
        chatMessage.messageToken = "${UserManager.token}_${timestampReference}"
        chatMessage.message = message
        chatMessage.teamId = UserManager.currentTeamId
        chatMessage.checksum = "sendingMsg"
        chatMessage.seen = true
        chatDatabase.addMessage(chatMessage)
        this.sendChatMessageText(chatMessage)
    }

    /**
     * Resends every message the database reports as unsent; called on each online message sent
     * while connected.
     */
    fun sendAllUnsentMessages() {
        chatDatabase.getAllUnsentMessage().forEach { msg: ChatMessage ->
            sendChatMessageText(msg)
        }
    }

    /**
     * The time field is always sent as 0, and the sender is the team id stored on the message.
     */
    private fun sendChatMessageText(chatMessage: ChatMessage) {
        val msg = mapOf(
                KEY_CHATTOKEN to JsonPrimitive(chatMessage.chatToken),
                KEY_MESSAGETOKEN to JsonPrimitive(chatMessage.messageToken),
                KEY_TEXT to JsonPrimitive(chatMessage.message),
                KEY_FROM to JsonPrimitive(chatMessage.teamId),
                KEY_TIME to JsonPrimitive(0))
        chatSlave.send(createMessage(TYPE_CHAT, msg))
    }

    /**
     * Acknowledges each unread op-call message one at a time through sendOPMessageReceived.
     */
    fun sendAllOPMessagesReceived() {
        chatDatabase.getUnreadOpCallMessages(operatorChatToken).forEach { msg: ChatMessage ->
            sendOPMessageReceived(msg.checksum)
        }
    }

    /**
     * The message is marked read locally right after the acknowledgement is handed to the queue,
     * without waiting for a server reply.
     */
    fun sendOPMessageReceived(checksum: String) {
        val msg = mapOf(
                KEY_CHECKSUM to JsonPrimitive(checksum),
                KEY_CHATTOKEN to JsonPrimitive(operatorChatToken))
        chatSlave.send(createMessage(TYPE_OPCALL_RECEIVED, msg))
        chatDatabase.setOpCallAsRead(checksum)
    }

    /**
     * Silently ignores an empty team list or a blank name. A duplicate member set is reported
     * through chatListener; otherwise the request goes to the server, and the new room arrives
     * later as a chat_create message.
     */
    fun createChatRoom(chatRoomName: String, teamIds: List<Long>) {
        if (teamIds.isNotEmpty() && !chatRoomName.isBlank()) {
            if (this.checkIfChatroomExists(teamIds)) {
                chatListener?.invoke("CREATE_ALREADY_EXISTS", ChatUpdate.CHAT_ALREADY_EXISTS, teamIds)
            } else {
                val teamIdsJson = arrayListOf<JsonElement>()
                teamIds.forEach { teamId: Long ->
                    teamIdsJson.add(JsonPrimitive(teamId))
                }
                val msg = mapOf(
                        KEY_CHATNAME to JsonPrimitive(chatRoomName),
                        KEY_TEAM_IDS to JsonArray(teamIdsJson))
                chatSlave.send(createMessage(TYPE_CHAT_CREATE, msg))
            }
        }
    }

    /**
     * Builds the member list the server would store, with team 0 and the caller's own team added,
     * then sorted. For teamIds [7, 3] and own team 5 this gives [0, 3, 5, 7]. List equality means
     * a room matches only when its chatMembers holds the same ids in the same order.
     */
    fun checkIfChatroomExists(teamIds: List<Long>): Boolean {
        val memberList = (teamIds + 0L + UserManager.currentTeamId).sorted()
        chatRoomList.forEach { (_, chatRoom: ChatRoom) ->
            if (memberList == chatRoom.chatMembers) {
                // forEach on a Map is inline, so this returns from checkIfChatroomExists itself,
                // not just from the lambda.
                return true
            }
        }
        return false
    }

    /**
     * Sends only the newly added team ids; an empty list sends nothing.
     */
    fun editChatRoom(chatToken: String, addedTeamIds: List<Long>) {
        if (addedTeamIds.isNotEmpty()) {
            val teamIdsJson = arrayListOf<JsonElement>()
            addedTeamIds.forEach { teamId: Long ->
                teamIdsJson.add(JsonPrimitive(teamId))
            }
            val msg = mapOf(
                    KEY_CHATTOKEN to JsonPrimitive(chatToken),
                    KEY_CHATMEMBER to JsonArray(teamIdsJson))
            chatSlave.send(createMessage(TYPE_CHAT_EDIT, msg))
        }
    }

    /**
     * Uses EventManager.teamId as the leaving team. Local room state changes only when the server
     * answers with an update or delete.
     */
    fun leaveChatRoom(chatToken: String) {
        val teamIdsJson = listOf<JsonElement>(JsonPrimitive(EventManager.teamId))
        val msg = mapOf(
                KEY_CHATTOKEN to JsonPrimitive(chatToken),
                KEY_CHATMEMBER to JsonArray(teamIdsJson))
        chatSlave.send(createMessage(TYPE_CHAT_TEAM_REMOVE, msg))
    }

    /**
     * Skips sending unless the event uses the WebSocket and login was requested. Fixes with
     * accuracy above 40 are dropped, so 40 is sent and 40.5 is not. Each fix carries the current
     * battery level.
     */
    fun sendPositionMessage(location: Location) {
        if (!EventManager.eventNeedsWebSocket() || !shouldLogin) {
            return
        }
        if (location.accuracy <= 40f) {
            val msg = mapOf(
                    KEY_LATITUDE to JsonPrimitive(location.getLatitude()),
                    KEY_LONGITUDE to JsonPrimitive(location.getLongitude()),
                    KEY_ALTITUDE to JsonPrimitive(location.altitude),
                    KEY_SPEED to JsonPrimitive(location.speed),
                    KEY_BAT to JsonPrimitive(batteryLevel))
            chatSlave.send(createMessage(TYPE_POSITION, msg))
        }
    }
    //endregion CHAT
    //region GADGETS
    fun sendGadgetActivated(interaction: GadgetInteraction) {
        val msg = mapOf(
                KEY_GADGET_ID to JsonPrimitive(interaction.gadgetId),
                KEY_TARGET_TEAM_ID to JsonPrimitive(interaction.targetTeamId),
                KEY_SEND_TIMESTAMP to JsonPrimitive(interaction.sendTime.getDateString()),
                KEY_CONTENT to JsonPrimitive(interaction.content))
        chatSlave.send(createMessage(TYPE_GADGET_ACTIVATE, msg))
    }

    /**
     * Acknowledges a received gadget by its log id and the target time.
     */
    fun sendGadgetReceived(interaction: GadgetInteraction) {
        val msg = mapOf(
                KEY_ID_GADGET_LOG to JsonPrimitive(interaction.id),
                KEY_TARGET_TIMESTAMP to JsonPrimitive(interaction.targetTime.getDateString()))
        chatSlave.send(createMessage(TYPE_GADGET_RECEIVED, msg))
    }

    /**
     * Sends an empty payload; the server's gadget_missing reply is an array handled by
     * gadgetsActivated.
     */
    private fun requestUnansweredGadgets() {
        chatSlave.send(createMessage(TYPE_GADGET_MISSING, mapOf()))
    }
    //endregion GADGETS
    //endregion PUBLIC METHODS
    //region PRIVATE METHODS
    private fun requestMissedMessagesForAllChatrooms() {
        // Iterates a copy, so changes to chatRoomList during the loop don't affect it.
        HashMap(chatRoomList).forEach { (chatToken: String) ->
            requestMissedMessagesForChatroom(chatToken)
        }
    }

    /**
     * Asks for messages newer than the last stored timestamp, for example from 1001 when the
     * newest is 1000. The operator room also gets an opcall_all request limited to this user,
     * followed by the normal messages_all request with op-calls excluded.
     */
    private fun requestMissedMessagesForChatroom(chatToken: String) {
        if (chatToken == operatorChatToken) {
            val data = mapOf(
                    KEY_TIME to JsonPrimitive(getLastTimestampOfChatRoom(operatorChatToken) + 1L),
                    "just_me" to JsonPrimitive(true))
            chatSlave.send(createMessage("opcall_all", data))
        }
        val msg = mapOf(
                KEY_CHATTOKEN to JsonPrimitive(chatToken),
                KEY_TIME to JsonPrimitive(getLastTimestampOfChatRoom(chatToken) + 1L),
                "include_opcalls" to JsonPrimitive(false))
        chatSlave.send(createMessage("messages_all", msg))
    }
    //endregion PRIVATE METHODS
    //region HELPER METHODS
    fun clear() {
        teamList.clear()
        chatRoomList.clear()
        teamPositions.clear()
        chatSlave.clearQueue()
    }

    fun clearChatDatabase() {
        chatDatabase.clearChatMessages()
    }
    //endregion HELPER METHODS
    //region LOGGING METHODS
    fun logAllMessages() {
        chatDatabase.getAll().forEach { Logger.d("ChatClient","--$it") }
    }

    fun getMessagesCountInQueue() = chatSlave.getAllInQueue().size
    //endregion LOGGING METHODS
    //region SOCKET HANDLING
    override fun onStateChanged(state: WSState) {
        // Only CONNECTED is handled: with login requested, the online message now either logs in
        // or resumes a session.
        when(state){
            WSState.CONNECTED -> {
                if (shouldLogin) sendOnlineMessage(true)
            }
            else -> {}
        }
    }

    override fun onMessageReceived(message: String) {
        // If the text isn't a JSON object, the parse error is swallowed and jsonObject stays null
        // when passed to JsonUtil.
        var jsonObject: JsonObject? = null
        var jsonArray: JsonArray? = null
        try{
            jsonObject = Json.decodeFromString(JsonObject.serializer(), message)
        }catch (e: Exception){}

        val key = JsonUtil.getString(jsonObject, KEY_TYPE)
        val data = JsonUtil.getChild(jsonObject, KEY_MESSAGE)
        // the message payload is either an object or an array
        if (data == null) {
            // So jsonArray is filled only when there is no object payload; each handler gets null
            // for the shape it didn't get and then does nothing.
            jsonArray = JsonUtil.getArray(jsonObject, KEY_MESSAGE)
        }

        when(key){
            TYPE_ONLINE -> updateTeam(data)
            TYPE_TEAM_MY -> updateMyTeam(data)
            TYPE_TEAM -> updateTeams(jsonArray)
            TYPE_POSITION -> positionReceived(jsonArray)
            TYPE_CHAT_CREATE -> chatRoomCreate(data)
            TYPE_CHAT_UPDATE -> chatRoomUpdate(data)
            TYPE_CHAT_DELETE -> chatRoomDelete(data)
            TYPE_OPCALL -> opCallReceived(jsonArray)
            TYPE_CHAT -> chatReceived(jsonArray)
            TYPE_GADGET_ACTIVATE -> gadgetActivated(data)
            TYPE_GADGET_RECEIVED -> gadgetReceived(data)
            TYPE_GADGET_MISSING -> gadgetsActivated(jsonArray)
            // Errors get the whole envelope, since checkError reads key, message and data from the
            // top level.
            TYPE_ERROR -> checkError(jsonObject)
            else -> Logger.w("ChatClient","unhandled message or error received: $message")
        }
    }

    /**
     * Reconnect happens only while login is wanted; otherwise the callback is never invoked.
     */
    override fun onShouldReconnect(onTryReconnect: () -> Unit) {
        if (shouldLogin) {
            onTryReconnect()
        }
    }

    /**
     * Sends the current login state as the online flag, with info false.
     */
    override fun onSendAliveMessage(aliveMessageSent: () -> Unit) {
        if (shouldLogin) {
            sendOnlineMessage(isLoggedIn, false)
        }
    }

    /**
     * Stores the team id reported for this user; the team is not added to teamList.
     */
    private fun updateMyTeam(data: JsonObject?) {
        if (data != null) {
            val team = parseTeam(data)
            UserManager.storeCurrentTeamId(team.id)
        }
    }

    private fun updateTeams(teams: JsonArray?) {
        if (teams != null) {
            teams.forEach { team ->
                updateTeam(team.jsonObject)
            }
        }
    }

    /**
     * Replaces the stored team and compares its online flag with the previous one, where an
     * unknown team counts as offline. If team 12 goes from offline to online and has a stored
     * position, the position listener is called with that position.
     */
    private fun updateTeam(teamData: JsonObject?) {
        if (teamData != null){
            val team = parseTeam(teamData)
            val beforeOnlineState = teamList[team.id]?.online ?: false
            teamList[team.id] = team

            if (beforeOnlineState != team.online) {
                teamPositions[team.id]?.let {
                    teamPositionListener?.invoke(team.id, it)
                }
            }
        }
    }

    /**
     * Creates a TeamPosition only for an unseen team id and otherwise overwrites the fields of the
     * existing object. The listener is then called once per entry on the calling thread, not on
     * the main scope.
     */
    private fun positionReceived(positions: JsonArray?) {
        if (positions != null && positions.isNotEmpty()) {
            positions.forEach { pos ->
                val jPos = pos.jsonObject

                val teamId = JsonUtil.getLong(jPos,"teamid")
                val position = if (teamPositions[teamId] == null) {
                    TeamPosition(teamId)
                } else {
                    teamPositions[teamId]!!
                }
                position.visible = JsonUtil.getBoolean(jPos, "visible")
                position.timeStamp = JsonUtil.getLong(jPos, "time")
                position.lat = JsonUtil.getDouble(jPos, "lat")
                position.lng = JsonUtil.getDouble(jPos, "lng")
                position.alt = JsonUtil.getDouble(jPos, "alt")
                position.speed = JsonUtil.getDouble(jPos, "speed")
                position.bat = JsonUtil.getDouble(jPos, "bat")
                position.hasFastConnection = JsonUtil.getBoolean(jPos, "isfastconn")
                teamPositions[teamId] = position
                teamPositionListener?.let { it(teamId, position) }
            }
        }

    }

    /**
     * If the room is the operator room, its token replaces operatorChatToken and is also written
     * back to EventManager. The room is stored and its missed messages are requested before
     * listeners and the notification run.
     */
    private fun chatRoomCreate(data: JsonObject?) {
        if (data != null) {
            val chatRoom = parseChatRoom(data)
            if (chatRoom.isOperatorChatRoom()) {
                this.operatorChatToken = chatRoom.chatToken
                EventManager.opCallChatToken = operatorChatToken
            }
            chatRoomList[chatRoom.chatToken] = chatRoom
            requestMissedMessagesForChatroom(chatRoom.chatToken)

            MainScope().launch {
                chatListener?.invoke(chatRoom.chatToken, ChatUpdate.CREATED, emptyList())
            }
            notify("WSNewChatCreatedNotificationName", chatRoom)
        }
    }

    private fun chatRoomDelete(data: JsonObject?) {
        if (data != null) {
            val chatRoom = parseChatRoom(data)
            this.removeChatRoom(chatRoom.chatToken)
        }
    }

    /**
     * Drops the room from the map, its stored messages and its per-room listener, then reports
     * DELETED on the main scope.
     */
    private fun removeChatRoom(chatToken: String) {
        chatRoomList.remove(chatToken)
        chatDatabase.removeChatRoom(chatToken)
        this.removeChatRoomMessagesListener(chatToken)
        MainScope().launch {
            chatListener?.invoke(chatToken, ChatUpdate.DELETED, emptyList())
        }
    }

    /**
     * Compares the incoming room with the stored one and applies only the first change that
     * matches, in this order: unknown room, own team removed, active flag changed, members
     * changed. A room not in chatRoomList is compared as a new ChatRoom(), and its empty token
     * marks the room as created.
     */
    private fun chatRoomUpdate(data: JsonObject?) {
        if (data != null) {
            val innerChatRoom = parseChatRoom(data)

            var outerChatRoom = chatRoomList[innerChatRoom.chatToken]
            if (outerChatRoom == null) {
                outerChatRoom = ChatRoom()
            }

            var updateType: ChatUpdate = ChatUpdate.CREATED
            val changedTeams: MutableList<Long> = mutableListOf()

            if (outerChatRoom.chatToken.isEmpty()) {
                chatRoomList[innerChatRoom.chatToken] = innerChatRoom
                updateType = ChatUpdate.CREATED
            } else if (innerChatRoom.chatMembers.contains(EventManager.teamId).not()) {
                chatRoomList.remove(innerChatRoom.chatToken)
                chatDatabase.removeChatRoom(innerChatRoom.chatToken)
                updateType = ChatUpdate.DELETED
            } else if (outerChatRoom.isActive != innerChatRoom.isActive) {
                chatRoomList[innerChatRoom.chatToken] = innerChatRoom
                if (innerChatRoom.isActive) {
                    updateType = ChatUpdate.ACTIVATED
                    chatDatabase.addMessage(ChatMessage.getLocalActivatedMessage(innerChatRoom.chatToken))
                } else {
                    updateType = ChatUpdate.DEACTIVATED
                    chatDatabase.addMessage(ChatMessage.getLocalDeactivatedMessage(innerChatRoom.chatToken))
                }

            } else {
                // changedTeams ends up with every id found in only one of the two member lists.
                // Old [0, 3, 5] and new [0, 3, 5, 8] give [8]; 4 members against 3 means
                // MEMBER_ADDED. Equal sizes also count as MEMBER_ADDED.
                val addingTeams = outerChatRoom.chatMembers.filter { innerChatRoom.chatMembers.contains(it).not() }
                val removingTeams = innerChatRoom.chatMembers.filter { outerChatRoom.chatMembers.contains(it).not() }
                changedTeams.addAll(addingTeams + removingTeams)

                updateType = if (innerChatRoom.chatMembers.size >= outerChatRoom.chatMembers.size) {
                    ChatUpdate.MEMBER_ADDED
                } else {
                    ChatUpdate.MEMBER_REMOVED
                }

                // One local system message per changed team, all with the same update type.
                changedTeams.forEach { teamId: Long ->
                    chatDatabase.addMessage(ChatMessage.getLocalTeamAddedOrRemovedMessage(innerChatRoom.chatToken, teamId, updateType))
                }

                chatRoomList[innerChatRoom.chatToken] = innerChatRoom
            }

            MainScope().launch {
                chatListener?.invoke(innerChatRoom.chatToken, updateType, changedTeams)
            }
        }
    }

    /**
     * Each entry becomes a message in the operator room with team id 0; seenAsOpCall copies the
     * server's seen flag. Listeners run on the main scope, and the broadcast notification carries
     * the whole batch.
     */
    private fun opCallReceived(data: JsonArray?) {
        if (data != null) {
            val opMsgList = arrayListOf<ChatMessage>()

            data.forEach { opCallJson ->
                val json = opCallJson.jsonObject
                val msg = ChatMessage()
                msg.chatToken = operatorChatToken
                msg.teamId = 0
                msg.message = JsonUtil.getString(json,KEY_TEXT)
                msg.checksum = JsonUtil.getString(json,KEY_CHECKSUM)
                msg.timestamp = JsonUtil.getLong(json,KEY_TIME)
                msg.seen = JsonUtil.getBoolean(json,KEY_SEEN)
                msg.seenAsOpCall = msg.seen
                chatDatabase.addMessage(msg)
                opMsgList.add(msg)
                lastOpCallMessage = msg
            }

            MainScope().launch {
                roomListener[operatorChatToken]?.invoke()
                chatMessagesListener?.invoke(listOf(operatorChatToken))
                opCallListener?.invoke()
            }
            notify("WSReceivedOpCallNotificationName", opMsgList)
        }
    }

    /**
     * Messages sent by the user's own team are stored as already seen. Room tokens are collected
     * once each, in arrival order, so tokens A, B, A give listeners [A, B].
     */
    private fun chatReceived(data: JsonArray?) {
        if (data != null) {
            val chatMsgList = mutableListOf<ChatMessage>()
            val affectedRoomTokens = mutableListOf<String>()

            data.forEach { chatCallJson ->
                val json = chatCallJson.jsonObject
                val msg = ChatMessage()
                msg.chatToken = JsonUtil.getString(json,KEY_CHATTOKEN)
                msg.teamId = JsonUtil.getLong(json,KEY_FROM)
                msg.message = JsonUtil.getString(json,KEY_TEXT)
                msg.checksum = JsonUtil.getString(json,KEY_CHECKSUM)
                msg.timestamp = JsonUtil.getLong(json,KEY_TIME)
                msg.messageToken = JsonUtil.getString(json,KEY_MESSAGETOKEN)
                if (msg.teamId == UserManager.currentTeamId) {
                    msg.seen = true
                }
                chatDatabase.addMessage(msg)
                chatMsgList.add(msg)

                if (!affectedRoomTokens.contains(msg.chatToken)) {
                    affectedRoomTokens.add(msg.chatToken)
                }
            }

            MainScope().launch {
                affectedRoomTokens.forEach { chatToken ->
                    roomListener[chatToken]?.invoke()
                }
                chatMessagesListener?.invoke(affectedRoomTokens)
            }
            notify("WSReceivedChatNotificationName", chatMsgList)
        }
    }

    /**
     * Interactions whose id decodes as 0 are dropped.
     */
    private fun gadgetActivated(data: JsonObject?) {
        if (data != null) {
            val gadgetInteraction = jsonBuilder.decodeFromJsonElement(GadgetInteraction.serializer(), data)
            if (gadgetInteraction.id != 0L) {
                GadgetManager.receivedGadgetActivation(gadgetInteraction)
            }
        }
    }

    /**
     * Passes every answered interaction on, with no id check.
     */
    private fun gadgetReceived(data: JsonObject?) {
        if (data != null) {
            val gadgetInteraction = jsonBuilder.decodeFromJsonElement(GadgetInteraction.serializer(), data)
            GadgetManager.receivedGadgetAnswered(gadgetInteraction)
        }
    }

    /**
     * Collects the whole batch, without id-0 entries, and hands it over in a single call, possibly
     * as an empty list.
     */
    private fun gadgetsActivated(data: JsonArray?) {
        if (data != null) {
            val gadgets: MutableList<GadgetInteraction> = mutableListOf()
            data.forEach { jsonGadget ->
                val gadgetInteraction = jsonBuilder.decodeFromJsonElement(GadgetInteraction.serializer(), jsonGadget.jsonObject)
                if (gadgetInteraction.id != 0L) {
                    gadgets.add(gadgetInteraction)
                }
            }
            GadgetManager.receivedGadgetActivations(gadgets)
        }
    }

    /**
     * A chat_room_exists error removes the room whose token is in its data object; any other error
     * is only logged.
     */
    private fun checkError(data: JsonObject?) {
        if (data != null) {
            val errorString = JsonUtil.getString(data, KEY_MESSAGE)

            if (JsonUtil.getString(data, "key") == "chat_room_exists") {
                JsonUtil.getChild(data, "data")?.let {
                    removeChatRoom(JsonUtil.getString(it, KEY_TOKEN))
                }
            } else {
                Logger.w("ChatClient","unhandled error received: $errorString")
            }
        }
    }

    /**
     * Every outgoing message shares this envelope, with the current event id and user token read
     * at the moment the message is built.
     */
    private fun createMessage(type: String, msg: Map<String, JsonElement>): JsonObject {
        return JsonObject(mapOf(
                KEY_TYPE to JsonPrimitive(type),
                KEY_EVENT to JsonPrimitive(EventManager.getCurrentEventId()),
                KEY_MESSAGE to JsonObject(msg),
                KEY_TOKEN to JsonPrimitive(UserManager.token)))
    }

    /**
     * A missing field falls back to whatever JsonUtil returns for it; addThumbString runs after
     * icon and imagePath are set.
     */
    private fun parseTeam(teamData: JsonObject): WSTeam {
        return WSTeam().apply {
            id = JsonUtil.getLong(teamData,KEY_TEAM_ID)
            teamName = JsonUtil.getString(teamData,"teamname")
            icon = JsonUtil.getString(teamData,"icon")
            imagePath = JsonUtil.getString(teamData,"icon_path")
            addThumbString()
            visible = JsonUtil.getBoolean(teamData,"visible")
            online = JsonUtil.getBoolean(teamData,KEY_ONLINE)
        }
    }

    /**
     * The server's chatonline field becomes isActive; member entries that aren't numbers are added
     * as team 0.
     */
    private fun parseChatRoom(roomData: JsonObject): ChatRoom {
        return ChatRoom().apply {
            chatToken = JsonUtil.getString(roomData,KEY_CHATTOKEN)
            chatName = JsonUtil.getString(roomData,KEY_CHATNAME)
            isActive = JsonUtil.getBoolean(roomData,"chatonline")
            JsonUtil.getArray(roomData,KEY_CHATMEMBER)?.forEach { teamId ->
                addChatMember(teamId.jsonPrimitive.longOrNull ?: 0L)
            }
        }
    }
    //endregion SOCKET HANDLING
}
