/*
 * Handles a newly arrived operator-call message. If the user is already viewing the operator
 * conversation, the first unread message is acknowledged, marked seen and the unseen count is
 * refreshed at once. Otherwise the message is stored in the shared state and the received-message
 * dialog is shown.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState
import com.dorvario.menu.SubMenu
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatMessage

class OpCallMessageAction(
    private val activity: MainActivity,
    private val chatMessage: MutableState<ChatMessage?>
): () -> Unit {
    override fun invoke() {
        activity.let {
            val firstUnreadMessage = WebSocketManager.getFirstUnreadOpCallMessage()
            // Nothing happens when no unread operator-call message exists.
            if (firstUnreadMessage != null) {
                if (it.mainViewModel.isSubMenuSelected(SubMenu.OP_CALL)) {
                    WebSocketManager.sendOPMessageReceived(firstUnreadMessage.checksum)
                    WebSocketManager.setMessageAsSeen(firstUnreadMessage.checksum)
                    it.mChatViewModel.updateUnseenMessages()
                } else if (it.mainViewModel.isSubMenuSelected(SubMenu.CHAT)
                    && it.mChatViewModel.chatState.value.selectedChatToken == WebSocketManager.getOperatorChatToken()
                ) {
                    // The CHAT submenu counts only when the selected chat token matches the
                    // operator's token; any other open chat falls through to the dialog branch.
                    WebSocketManager.sendOPMessageReceived(firstUnreadMessage.checksum)
                    WebSocketManager.setMessageAsSeen(firstUnreadMessage.checksum)
                    it.mChatViewModel.updateUnseenMessages()
                } else {
                    chatMessage.value = firstUnreadMessage
                    it.mainViewModel.onShowReceivedOpCallMessage()
                }
            }
        }
    }
}
