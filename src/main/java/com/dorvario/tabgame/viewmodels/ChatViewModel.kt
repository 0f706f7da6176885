/*
 * Mirrors WebSocketManager's rooms, teams, unseen counts and open-room messages into two state
 * flows for the chat screen. Construction loads rooms and teams, then registers a room-change
 * listener and a message listener, and onCleared removes both. Socket callbacks and UI events feed
 * the same refresh methods. RoomState receives rooms, teams and unseen counts, and ChatState
 * receives the selected token and its messages. Message updates reach chatState only after
 * onSelectChatRoom has set a token.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.managers.EventManager
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.client.chat.ChatUpdate
import com.dorvario.websocket.models.ChatMessage
import com.dorvario.websocket.models.ChatRoom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

private const val LOG_TAG = "MyTeamStatisticViewModel"
class ChatViewModel : OldSharedViewModel() , ChatEvent {

    private val _roomState: MutableStateFlow<RoomState> = MutableStateFlow(RoomState())
    val roomState = _roomState.asStateFlow()

    private val _chatState: MutableStateFlow<ChatState> = MutableStateFlow(ChatState())
    val chatState = _chatState.asStateFlow()

    init {
        // Initial load, so the screen has data before any socket callback fires.
        updateChatRooms()
        updateTeams()
        // If the open room is reported deleted, clear the selection. Rooms and teams are refreshed
        // on every chat update.
        WebSocketManager.setChatListener { chatToken, chatUpdate, members ->

            if(_chatState.value.selectedChatToken.equals(chatToken) && chatUpdate == ChatUpdate.DELETED) {
                // Passing the token explicitly removes that room's message listener and resets the
                // selection to empty.
                onCloseChatRoom(chatToken)
            }
            updateChatRooms()
            updateTeams()
        }
        WebSocketManager.setChatMessagesListener { chatRooms ->
            _chatState.value.let { chatState ->
                // Refresh the open room's messages only when that room received updates
                if(chatState.selectedChatToken.isNotEmpty() && chatRooms.contains(chatState.selectedChatToken)) {
                    // Makes the ChatState update extension visible for the call below.
                    with(ChatState) {
                        _chatState.update(
                                chatsMessages = WebSocketManager.getMessagesOfChatRoom(chatState.selectedChatToken)
                        )
                    }
                }
            }
            // Runs for every message batch, even when no room is open, so the room list and badges
            // stay current.
            updateChatRooms()
            updateUnseenMessages()
        }
    }
    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        // Detaching both listeners stops the socket manager from calling into this cleared view
        // model.
        WebSocketManager.setChatListener(null)
        WebSocketManager.setChatMessagesListener(null)
        super.onCleared()
    }

    override fun onSelectChatRoom(chatToken: String) {
        // The room is marked seen before the counts are refreshed, so the open room no longer adds
        // to the unseen totals.
        WebSocketManager.setMessagesAsSeen(chatToken)
        updateUnseenMessages()
        with(ChatState){
            _chatState.update(
                    selectedChatToken = chatToken,
                    chatsMessages = WebSocketManager.getMessagesOfChatRoom(chatToken)
            )
        }
    }

    override fun onCloseChatRoom(chatToken: String) {
        // With the default empty token, the selected room is closed. For example, with "abc" open,
        // onCloseChatRoom() removes the listener for "abc".
        if(chatToken.isEmpty()) {
            WebSocketManager.removeChatRoomMessagesListener(_chatState.value.selectedChatToken)
        } else {
            WebSocketManager.removeChatRoomMessagesListener(chatToken)
        }
        with(ChatState){
            _chatState.update(
                    selectedChatToken = "",
                    chatsMessages = emptyList()
            )
        }
    }

    /**
     * Appends a local ChatMessage carrying the text and EventManager.teamId to the displayed list.
     * This method makes no WebSocketManager call.
     */
    fun sendMsg(message: String) {
        // A fresh list leaves the previous state's list untouched.
        val newList = mutableListOf<ChatMessage>()
        _chatState.value.chatsMessages.toCollection(newList)
        newList.add(
                ChatMessage().also { msg ->
                    msg.message = message
                    msg.teamId = EventManager.teamId
                }
        )
        with(ChatState){
            _chatState.update(
                    chatsMessages = newList
            )
        }
    }

    override fun updateChatRooms() {
        with(RoomState) {
            _roomState.update(
                    rooms = flow {
                        val rooms = WebSocketManager.chatRoomList.values.toMutableList()
                        emit(rooms)
                    }
            )
        }
    }

    override fun updateTeams() = with(RoomState){
        _roomState.update(
                teamList = WebSocketManager.teamList.values.toMutableList()
        )
    }

    override fun updateUnseenMessages() = with(RoomState){
        _roomState.update(
                unseenMessages = WebSocketManager.allUnseenMessagesCount,
                unseenOpMessages = WebSocketManager.unseenOpCallMessagesCount,
                unseenTeamMessages = WebSocketManager.allUnseenTeamMessagesCount
        )
    }

    override fun createOrEditRoom(chatRoom: ChatRoom?, chatName: String, selectedTeam: List<Long>) {
        // A non-null room is edited by its token and chatName is ignored. A null room creates a
        // new one named chatName.
        chatRoom?.let { room ->
            WebSocketManager.editChatRoom(room.chatToken, selectedTeam)
        } ?: run {
            WebSocketManager.createChatRoom(chatName, selectedTeam)
        }
    }

    fun getRoom(chatToken: String): ChatRoom? {
        // Linear search that returns null when no room has this token.
        return WebSocketManager.chatRoomList.values.find { chatRoom -> chatRoom.chatToken == chatToken  }
    }
}
