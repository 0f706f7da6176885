package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy

import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.websocket.models.ChatMessage

/**
 * showCancelButton is a MutableState, so the caller and this content share one flag.
 */
internal class ShowOpCellMsgDialogContent(
    private val screenHeight: Float,
    private val chatMessage: ChatMessage,
    private val onCancel: () -> Unit,
    private val onOk: () -> Unit,
    private val showCancelButton: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {

        // Width comes from setWidth, and height follows the content.
        val defaultModifier = Modifier
            .setWidth()
            .wrapContentHeight()

        // Measurer, scope and contentChanged are remembered so the measure policy keeps the same
        // instances across recompositions.
        val measurer = remember { Measurer() }
        val constraintLayoutScope = remember { ConstraintLayoutScope() }
        val contentChanged = remember { mutableStateOf(false) }
        // 257 is the constraint solver's optimization level
        val (measurePolicy, onHelpersChanged) = rememberConstraintLayoutMeasurePolicy(
            257,
            constraintLayoutScope,
            contentChanged,
            measurer
        )
        // MultiMeasureLayout allows measuring a child more than once per pass, which a plain
        // Layout forbids.
        MultiMeasureLayout(
            modifier = defaultModifier.semantics {
                // Exposes the measurer so design tooling can read its layout information.
                designInfoProvider = measurer
            },
            content = constraintLayoutContent(
                constraintLayoutScope,
                onHelpersChanged,
                screenHeight,
                chatMessage,
                onCancel,
                onOk,
                showCancelButton
            ),
            measurePolicy = measurePolicy
        )
    }

    /**
     * The helpers hash is read before reset(), which clears the helpers. Comparing it with the
     * value after the child composes skips a remeasure when nothing changed.
     */
    private fun constraintLayoutContent(
        scope: ConstraintLayoutScope,
        onHelpersChanged: () -> Unit,
        screenHeight: Float,
        chatMessage: ChatMessage,
        onCancel: () -> Unit,
        onOk: () -> Unit,
        showCancel: MutableState<Boolean>
    ): @Composable () -> Unit = {
        // Rebuild the scope's helpers and request a remeasure when they change
        val previousHelpersHashCode = scope.helpersHashCode
        scope.reset()
        OpCellMessageForDialogChild(
            screenHeight = screenHeight,
            opCellMessage = chatMessage,
            showCancel = showCancel,
            onCancel = onCancel,
            onOk = onOk
        )
        if (scope.helpersHashCode != previousHelpersHashCode) onHelpersChanged()
    }
}
