/*
 * Shows a chat message as dialog content inside a ConstraintLayout that takes the width from
 * setWidth and wraps its height. The class keeps its inputs and, when invoked as a composable,
 * builds a content lambda that resets the layout scope and hands everything to
 * OpCellMessageForDialogChild, passing the caller's showCancelButton state through unchanged.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.websocket.models.ChatMessage

internal class ShowOpCellMsgDialogContent(
    private val screenHeight: Float,
    private val chatMessage: ChatMessage,
    private val onCancel: () -> Unit,
    private val onOk: () -> Unit,
    private val showCancelButton: MutableState<Boolean>
) {

    /**
     * Being an operator invoke, an instance is called like a composable function, so it must be
     * called from a composable context.
     */
    @Composable
    operator fun invoke() {

        val defaultModifier = Modifier
            .setWidth()
            .wrapContentHeight()

        ConstraintLayout(modifier = defaultModifier) {
            // The helper returns a composable lambda and the trailing parentheses call it at once,
            // so the child is emitted within this ConstraintLayout's content.
            constraintLayoutContent(
                this,
                screenHeight,
                chatMessage,
                onCancel,
                onOk,
                showCancelButton
            )()
        }
    }

    /**
     * ConstraintLayout clears the scope's helpers before each pass and remeasures when they change.
     */
    private fun constraintLayoutContent(
        scope: ConstraintLayoutScope,
        screenHeight: Float,
        chatMessage: ChatMessage,
        onCancel: () -> Unit,
        onOk: () -> Unit,
        showCancel: MutableState<Boolean>
    ): @Composable () -> Unit = {
        // This content may recompose on its own: reset() restarts the references first
        scope.reset()
        scope.OpCellMessageForDialogChild(
            screenHeight = screenHeight,
            opCellMessage = chatMessage,
            showCancel = showCancel,
            onCancel = onCancel,
            onOk = onOk
        )
    }
}
