/*
 * Declares the chat screen actions: selecting and closing rooms, refreshing rooms, teams and
 * unseen counts, and creating or editing rooms.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.dorvario.websocket.models.ChatRoom

interface ChatEvent : BaseEvent {
    fun onSelectChatRoom(chatToken: String)
    /**
     * An empty token means the currently selected room in ChatViewModel.
     */
    fun onCloseChatRoom(chatToken: String = "")

    fun updateChatRooms()
    fun updateTeams()
    fun updateUnseenMessages()
    fun createOrEditRoom(chatRoom: ChatRoom?, chatName: String, selectedTeam: List<Long>)
}
