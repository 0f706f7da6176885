/*
 * Shows the currently selected chat room in two ways: inline as a header bar followed by the room
 * screen, or the same content inside a dialog card. Both composables collect the view model's
 * chatState and look up the room by its selectedChatToken. If no room matches, they schedule
 * onClose and return without drawing anything. The header shows the chat name and a cancel icon
 * that calls onClose. ChatRoomScreen is told whether to show team names and whether the room is
 * inactive.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.models.ChatRoom

/**
 * Emits the header Row and ChatRoomScreen directly into the caller's layout with no container, so
 * how they stack depends on where Chats is placed.
 */
@Composable
fun Chats(
  mChatViewModel: ChatViewModel,
  onClose: () -> Unit,
) {
  // collectAsState recomposes on every chatState emission, so a change of selectedChatToken reruns
  // the room lookup.
  val option by mChatViewModel.chatState.collectAsState()
  // Without a selected room there is nothing to show, so the chat is closed.
  val room = mChatViewModel.getRoom(option.selectedChatToken) ?: run {
    // Keyed on the token, this calls onClose once per token value rather than on every
    // recomposition, as a direct call during composition would.
    LaunchedEffect(option.selectedChatToken) { onClose() }
    // Returns from Chats itself, so nothing is emitted for a missing room.
    return
  }
  Row(
    modifier = Modifier
      .background(colorHeader)
      .fillMaxWidth()
      .padding(6.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    // Together with the icon's weight, the title takes nine parts and the icon one part of the
    // row's width.
    Row(
      modifier = Modifier
        .weight(0.9f),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center
    ) {
      HeaderText(
        modifier = Modifier.padding(10.dp),
        text = room.chatName,
        color = colorFooterIcon
        )
    }

    // Clicking this icon closes the chat through the same onClose used when the room is missing.
    Icon(
      imageVector = Icons.Filled.Cancel,
      contentDescription = "",
      modifier = Modifier
        .size(40.dp)
        .weight(0.1f)
        .clickable {
          onClose()
        },
      tint = colorFooterIcon
    )
  }

  // Team names are shown only with more than two members: three members gives true, two gives
  // false.
  ChatRoomScreen(
    isTeamNameVisible = room.chatMembers.size > 2,
    isInactive = room.isInactive(),
    mChatViewModel = mChatViewModel,
  )
}

@Composable
fun ChatScreenMobileDialog(
  mChatViewModel: ChatViewModel,
  onClose: () -> Unit,
) {
  val option by mChatViewModel.chatState.collectAsState()
  // Without a selected room there is nothing to show, so the dialog is closed.
  val room = mChatViewModel.getRoom(option.selectedChatToken) ?: run {
    LaunchedEffect(option.selectedChatToken) { onClose() }
    return
  }
  // Dismissing the dialog, by a back press or a tap outside it, also calls onClose.
  Dialog(onDismissRequest = onClose) {
    Card(
      modifier = Modifier
        .fillMaxSize()
        .setSubMenuPadding(),
      shape = RoundedCornerShape(10.dp),
      elevation = 4.dp,
    ) {
      // Unlike in Chats, the Column here stacks the header above the room screen.
      Column {
        Row(
          modifier = Modifier
            .background(colorHeader)
            .fillMaxWidth()
            .padding(6.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.SpaceBetween,
        ) {
          Row(
            modifier = Modifier
              .weight(0.9f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
          ) {
            HeaderText(
              modifier = Modifier.padding(10.dp),
              text = room.chatName,
              color = colorFooterIcon
            )
          }

          Icon(
            imageVector = Icons.Filled.Cancel,
            contentDescription = "",
            modifier = Modifier
              .size(40.dp)
              .weight(0.1f)
              .clickable {
                onClose()
              },
            tint = colorFooterIcon
          )
        }

        // Uses the same rule as Chats: team names are shown only for rooms with more than two
        // members.
        ChatRoomScreen(
          isTeamNameVisible = room.chatMembers.size > 2,
          isInactive = room.isInactive(),
          mChatViewModel = mChatViewModel,
        )
      }
    }
  }
}
