/*
 * Acknowledges the operator message held in the shared state, then loads the next unread
 * operator-call message and shows the received-message dialog again only if one exists.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatMessage

class ChatMessageReceivedAction(
    private val chatMessage: MutableState<ChatMessage?>,
    private val activity: MainActivity
): () -> Unit {
    override fun invoke() {
        if (chatMessage.value != null) {
            WebSocketManager.sendOPMessageReceived(chatMessage.value!!.checksum)
        }
        chatMessage.value = WebSocketManager.getFirstUnreadOpCallMessage()
        activity.let {
            // The dialog flag is cleared first, so it stays hidden when no unread message remains.
            it.mainViewModel.onShowReceivedOpCallMessage(false)
            if (chatMessage.value != null) {
                it.mainViewModel.onShowReceivedOpCallMessage()
            }
        }
    }
}
