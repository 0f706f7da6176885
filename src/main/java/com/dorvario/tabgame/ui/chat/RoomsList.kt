/*
 * Draws the chat rooms from the roomState of ChatViewModel and asks it once to refresh them.
 * roomState holds a flow of rooms, so the list recomposes both when roomState is replaced and when
 * its rooms flow emits. This composable keeps no state of its own. Every action, whether create,
 * edit, select or close, goes to the caller through a callback.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatRoom

/**
 * The chat rooms with their unseen counts: a tap opens a room, a long press offers edit/leave
 * (not for the operator room); the header adds a room and, outside the main screen, closes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoomsList(
    mChatViewModel: ChatViewModel,
    onCreateNewRoom: () -> Unit,
    onEditMode: (ChatRoom) -> Unit,
    onSelectRoom: (ChatRoom) -> Unit,
    isFromMainScreen: Boolean,
    onClose: () -> Unit,
) {
    // Outer subscription: when roomState changes, the line below collects the rooms flow of the
    // new state.
    val roomState by mChatViewModel.roomState.collectAsState()
    // Shows an empty list until the rooms flow emits for the first time.
    val rooms by roomState.rooms.collectAsState(initial = mutableListOf())
    // Keyed on Unit, so the refresh runs once when the list enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { mChatViewModel.updateChatRooms() }

    Column {
        Row(
            modifier = Modifier.background(colorHeader).fillMaxWidth().padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Icon(Icons.Filled.Add, LocalizationManager.chatCreate(), Modifier.size(40.dp).clickable { onCreateNewRoom() }, tint = colorFooterIcon)
            HeaderText(modifier = Modifier.weight(1f), text = LocalizationManager.menuChat(), color = colorFooterIcon)
            // The close icon appears only when the list is not shown from the main screen.
            if (!isFromMainScreen) {
                Icon(Icons.Filled.Cancel, "", Modifier.size(40.dp).clickable { onClose() }, tint = colorFooterIcon)
            }
        }
        LazyColumn {
            items(rooms) { room ->
                val unseen = WebSocketManager.getUnseenMessagesCountByChatroom(room.chatToken)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(10.dp).combinedClickable(
                        onClick = { onSelectRoom(room) },
                        onLongClick = { if (!room.isOperatorChatRoom()) onEditMode(room) }
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        HeaderText(text = room.chatName, fontSize = 16.sp)
                        // A room without a last message shows an empty description.
                        DescriptionsText(text = room.getLastMessage()?.messageFormatted ?: "")
                    }
                    // The count badge appears only when there are unseen messages.
                    if (unseen > 0) HeaderText(modifier = Modifier.padding(6.dp), text = unseen.toString(), fontSize = 14.sp)
                }
            }
        }
    }
}
