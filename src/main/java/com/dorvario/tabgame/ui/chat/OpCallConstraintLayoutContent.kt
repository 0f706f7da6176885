package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.websocket.models.ChatMessage

/**
 * Draws the operator-call dialog body into a ConstraintLayout owned by the caller, which passes in
 * its scope and a callback for when helpers change.
 */
class OpCallConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val screenHeight: Dp,
    private val chatMessage: ChatMessage,
    private val onCancel: () -> Unit,
    private val onOk: () -> Unit,
    private val showCancelButton: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        with(scope) {
            // Captured before reset() so the check at the end compares this pass's helpers with
            // the previous pass's.
            val currentHelpersHashCode = helpersHashCode
            // Clears the refs and helpers left from the last composition, so createRefs() below
            // builds a fresh set each pass.
            reset()

            val (iconRef, titleRef, descriptionRef, rowRef) = createRefs()

            Icon(
                imageVector = Icons.Filled.Timer, contentDescription = "", modifier = Modifier.constrainAs(iconRef) {
                iconConstraint(this)
            }, tint = colorFooterIcon
            )

            HeaderText(text = LocalizationManager.operatorTitle(), modifier = Modifier.constrainAs(titleRef) {
                titleConstraint(this, iconRef)
            })

            // Capped at screenHeight and scrollable, so a long message scrolls inside this column
            // instead of pushing the button row out of view.
            Column(
                modifier = Modifier
                    .constrainAs(descriptionRef) {
                        descriptionConstraint(this, titleRef)
                    }
                    .heightIn(min = 30.dp, max = screenHeight)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DescriptionsText(
                    text = chatMessage.messageFormatted, modifier = Modifier.padding(vertical = 10.dp, horizontal = 10.dp), fontSize = 16.sp
                )
            }

            Row(
                modifier = Modifier.constrainAs(rowRef) {
                    rowConstraint(this, descriptionRef)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // While showCancelButton is false, a spinner fills the close button's slot.
                if (showCancelButton.value) {
                    DorvarioButton(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                        color = colorBtnSecondary,
                        text = LocalizationManager.close(),
                        fontSize = 14.sp,
                        onClick = onCancel,
                    )
                } else {
                    // Takes the same weight as the close button, so the show button keeps half the
                    // row width either way.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .size(30.dp).padding(6.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(alignment = Alignment.Center)
                                .padding(6.dp), color = colorBtnSecondary, strokeWidth = 5.dp
                        )
                    }
                }

                // Inner padding is 6dp on each button, so the two buttons sit 12dp apart, with
                // 20dp at the outer edges.
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    color = colorBtnPrimary,
                    text = LocalizationManager.show(),
                    fontSize = 14.sp,
                    onClick = onOk,
                )
            }

            // Notify the layout when helper constraints changed during this pass
            if (helpersHashCode != currentHelpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
