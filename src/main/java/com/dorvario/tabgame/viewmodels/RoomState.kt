/*
 * Holds the chat-room screen state: a flow of room lists, the team list and three separate
 * unseen-message counters. The companion's update extension on MutableStateFlow<RoomState>
 * replaces the held value with a copy in which only the named fields change.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.websocket.models.ChatRoom
import com.dorvario.websocket.models.WSTeam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

data class RoomState(
    val rooms: Flow<MutableList<ChatRoom>> = flow {
        emptyList<ChatRoom>()
    },
    val teamList: List<WSTeam> = emptyList(),
    val unseenMessages: Int = 0,
    val unseenOpMessages: Int = 0,
    val unseenTeamMessages: Int = 0,
) : BaseState() {
    companion object {
        /**
         * Omitted arguments keep their current values; e.g. update(unseenMessages = 3) leaves the
         * rooms flow, the teams and the other two counters as they were.
         */
        fun MutableStateFlow<RoomState>.update(
            rooms: Flow<MutableList<ChatRoom>> = this.value.rooms,
            teamList: List<WSTeam> = this.value.teamList,
            unseenMessages: Int = this.value.unseenMessages,
            unseenOpMessages: Int = this.value.unseenOpMessages,
            unseenTeamMessages: Int = this.value.unseenTeamMessages,
            ) {
            this.value = this.value.copy(
                rooms = rooms,
                teamList = teamList,
                unseenMessages = unseenMessages,
                unseenOpMessages = unseenOpMessages,
                unseenTeamMessages = unseenTeamMessages
            )
        }
    }
}
