/*
 * Immutable chat screen state holding the open room's token and its messages. The companion adds
 * an update extension that swaps in a copy, keeping the current value for any omitted argument.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.websocket.models.ChatMessage
import kotlinx.coroutines.flow.MutableStateFlow

data class ChatState (
        val selectedChatToken: String = "",
        val chatsMessages: List<ChatMessage> = emptyList()
) : BaseState() {
    companion object {
        /**
         * Callers bring this into scope with with(ChatState); for example, update(chatsMessages =
         * x) leaves selectedChatToken unchanged.
         */
        fun MutableStateFlow<ChatState>.update(
                selectedChatToken: String = this.value.selectedChatToken,
                chatsMessages: List<ChatMessage> = this.value.chatsMessages
        ) {
            this.value = this.value.copy(
                    selectedChatToken,
                    chatsMessages
            )
        }
    }
}
