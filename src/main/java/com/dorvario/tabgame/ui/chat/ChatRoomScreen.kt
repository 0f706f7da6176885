/*
 * Builds the chat room in Compose. It reads chat state from ChatViewModel and lists its messages
 * in a lazy column that jumps to the newest entry. Below the list sits an input row. Its send
 * label hands the typed text to the view model and to WebSocketManager with the selected chat
 * token. Each message goes through ChatItem, which draws a timestamp and then picks a blue left
 * bubble or a red right bubble from isMyTeam. ChatMessageView reuses ChatItem to show a single
 * message elsewhere.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatMessage

import kotlinx.coroutines.launch

@Composable
fun ChatRoomScreen(
    isTeamNameVisible: Boolean,
    isInactive: Boolean,
    mChatViewModel: ChatViewModel,
) {

    // The draft text is kept with remember, so it survives recomposition but, unlike
    // rememberSaveable, is lost when the activity is recreated.
    var chatText by remember { mutableStateOf("") }
    // collectAsState recomposes the screen on every new chat state, so the token captured by the
    // send click is the one from the latest composition.
    val chatState by mChatViewModel.chatState.collectAsState()
    val selectedChatToken = chatState.selectedChatToken
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        val lazyListState = rememberLazyListState()
        // weight(1f) gives the list all height the input row leaves free, which keeps the row
        // pinned to the bottom of the column.
        LazyColumn(
            modifier = Modifier
                .clipToBounds()
                .fillMaxWidth()
                .weight(1f),
            state = lazyListState,
        ) {
            items(chatState.chatsMessages) {
                ChatItem(isTeamNameVisible, it)
            }
            // The LazyColumn content lambda runs again whenever the list is rebuilt, and each run
            // starts a coroutine that jumps to the last index. With 5 messages that is
            // scrollToItem(4). The isNotEmpty check keeps an empty list from asking for index -1.
            coroutineScope.launch {
                if (chatState.chatsMessages.isNotEmpty()) {
                    lazyListState.scrollToItem(chatState.chatsMessages.size - 1)
                }
            }
        }
        Row(
            modifier = Modifier
                .padding(6.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            DorvarioEditText(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                value = chatText,
                hint = LocalizationManager.chatPlaceholder(),
                enabled = !isInactive
            ) {
                chatText = it
            }

            // The send label is drawn at half alpha while the text is blank, matching the blank
            // check in its click handler.
            val color = if (chatText.isBlank()) {
                colorText.copy(alpha = 0.5f)
            } else {
                colorText
            }

            HeaderText(
                modifier = Modifier
                    .padding(6.dp)
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // A blank draft or an inactive room makes the click do nothing. Clearing
                        // comes last on purpose: both sends read chatText, so resetting it first
                        // would send an empty string.
                        if (chatText.isNotBlank() && !isInactive) {
                            mChatViewModel.sendMsg(chatText)
                            WebSocketManager.sendMessageText(selectedChatToken, chatText)
                            chatText = ""
                        }
                    },
                text = LocalizationManager.chatSend(),
                color = color, fontSize = 14.sp
            )
        }
    }

}

@Composable
private fun ChatItem(isTeamNameVisible: Boolean, message: ChatMessage) {

    // Messages from the user's own team line up at the end edge, and all others at the start edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (message.isMyTeam) Alignment.End else Alignment.Start,
    ) {
        // If getTimeString throws any exception, the localized operatorIsSending text is shown in
        // place of a time, so a bad timestamp does not break the row.
        Text(
            text = try {
                message.getTimeString()
            } catch (e: Exception) {
                LocalizationManager.operatorIsSending()
            },
            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
            color = colorText,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // The isMyTeam flag chooses both the bubble side and its colour: LeftChat is blue,
        // RightChat is red.
        if (!message.isMyTeam) {
            LeftChat(isTeamNameVisible, message)
        } else {
            RightChat(isTeamNameVisible, message)
        }
    }
}

@Composable
private fun LeftChat(isTeamNameVisible: Boolean, message: ChatMessage) {
    // IntrinsicSize.Max gives the row the height of its tallest child, so the tail Spacer's
    // fillMaxHeight matches the bubble's height. The 24dp end padding keeps the bubble off the
    // opposite edge.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(end = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The 10dp-wide tail is filled with the bubble colour through TriangleEdgeShape(true) and
        // placed before the bubble.
        Spacer(
            modifier = Modifier
                .background(color = colorDorvarioBlue, shape = TriangleEdgeShape(true))
                .width(10.dp)
                .fillMaxHeight()
        )
        // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so only the
        // bottom-start corner beside the tail is square.
        Column(
            modifier = Modifier.background(
                color = colorDorvarioBlue,
                shape = RoundedCornerShape(10.dp, 10.dp, 10.dp, 0.dp)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = message.messageFormatted,
                modifier = Modifier
                    .padding(12.dp),
                color = colorWhite,
                fontSize = 14.sp,
            )
            // The team name line under the message text appears only when the screen passes
            // isTeamNameVisible.
            if (isTeamNameVisible) {
                Text(
                    text = message.teamName,
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 2.dp, bottom = 2.dp),
                    color = colorWhite,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
private fun RightChat(isTeamNameVisible: Boolean, message: ChatMessage) {
    // Mirrors LeftChat: the 24dp start padding pushes it away from the start edge, and the tail
    // Spacer comes after the bubble.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Here bottomEnd is 0dp, squaring the corner that meets the tail on the end side.
        Column(
            modifier = Modifier.background(
                color = colorDorvarioRed,
                shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 10.dp)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = message.messageFormatted,
                modifier = Modifier
                    .padding(12.dp),
                color = colorWhite,
                fontSize = 14.sp,
            )
            if (isTeamNameVisible) {
                Text(
                    text = message.teamName,
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp, top = 2.dp, bottom = 2.dp),
                    color = colorWhite,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Uses TriangleEdgeShape(false) in the same red as the bubble, so the tail blends into it.
        Spacer(
            modifier = Modifier
                .background(color = colorDorvarioRed, shape = TriangleEdgeShape(false))
                .width(10.dp)
                .fillMaxHeight()
        )
    }
}

/**
 * One chat message outside the room list, drawn like a row of its room.
 */
@Composable
fun ChatMessageView(modifier: Modifier, chatToken: String, message: ChatMessage, isTeamNameVisible: Boolean) {
    // The caller's modifier goes on the wrapping Box, while ChatItem keeps its own full-width
    // padding inside it.
    Box(modifier = modifier) { ChatItem(isTeamNameVisible, message) }
}
