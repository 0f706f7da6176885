/*
 * Lays out an operator-call message inside a ConstraintLayout that the caller supplies: a timer
 * icon, a localized title, a scrollable message body and a row of buttons. The extension function
 * at the end passes its receiver scope into the class and invokes the new instance at once.
 * Placement runs top-down through the private constraint helpers: the icon is pinned to the
 * parent, the title sits beside it, the body sits below the title and the row sits below the body.
 * The shared MutableState decides whether the left slot holds a close button or a spinner, and
 * writing to it recomposes that slot.
 */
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
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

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
 * its scope.
 */
class OpCallConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val screenHeight: Dp,
    private val chatMessage: ChatMessage,
    private val onCancel: () -> Unit,
    private val onOk: () -> Unit,
    private val showCancelButton: MutableState<Boolean>,
) {

    /**
     * As an operator, an instance is called like a function, which the trailing () in the
     * extension function does. Every constrainAs below resolves against the scope passed in, so
     * this must run inside that layout's content.
     */
    @Composable
    operator fun invoke() {
        with(scope) {
            // ConstraintLayout clears the refs and helpers of the last composition before each pass,
            // so createRefs() below builds a fresh set each pass.

            val (iconRef, titleRef, descriptionRef, rowRef) = createRefs()

            Icon(
                imageVector = Icons.Filled.Timer, contentDescription = "", modifier = Modifier.constrainAs(iconRef) {
                iconConstraint(this)
            }, tint = colorFooterIcon
            )

            HeaderText(text = LocalizationManager.operatorTitle(), modifier = Modifier.constrainAs(titleRef) {
                titleConstraint(this, iconRef)
            })

            // The max bound caps the column at screenHeight, so a message taller than that scrolls
            // inside the column instead of growing it. The 30dp minimum keeps an empty message
            // from collapsing the gap above the buttons.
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
                // Reading .value during composition subscribes this slot to the state. Both
                // branches take weight 1f, so the show button keeps the right half of the row
                // whichever one is drawn.
                if (showCancelButton.value) {
                    DorvarioButton(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                        containerColor = colorBtnSecondary,
                        text = LocalizationManager.close(),
                        fontSize = 14.sp,
                        onClick = onCancel,
                    )
                } else {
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

                // The show button is drawn in every state. Its 6dp inner and 20dp outer padding
                // mirror the close button's, so the two halves look symmetric.
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    containerColor = colorBtnPrimary,
                    text = LocalizationManager.show(),
                    fontSize = 14.sp,
                    onClick = onOk,
                )
            }
        }
    }
}

/**
 * The icon sits 10dp below the parent's top and 20dp in from its start.
 */
private fun iconConstraint(scope: ConstrainScope) = with(scope) {
    top.linkTo(parent.top, 10.dp)
    start.linkTo(parent.start, 20.dp)
}

/**
 * Tying both the top and the bottom to the icon's edges centers the title vertically on the icon.
 * The horizontal link spans from the icon's end plus 10dp to the parent's end minus 20dp.
 * fillToConstraints stretches the title across that whole span.
 */
private fun titleConstraint(scope: ConstrainScope, iconRef: ConstrainedLayoutReference) = with(scope) {
    top.linkTo(iconRef.top)
    bottom.linkTo(iconRef.bottom)
    linkTo(iconRef.end, parent.end, 10.dp, 20.dp)
    width = Dimension.fillToConstraints
}

/**
 * The body spans the parent with 10dp margins on each side and starts 10dp under the title's
 * bottom edge.
 */
private fun descriptionConstraint(scope: ConstrainScope, titleRef: ConstrainedLayoutReference) = with(scope) {
    top.linkTo(titleRef.bottom, 10.dp)
    linkTo(parent.start, parent.end, 10.dp, 10.dp)
    width = Dimension.fillToConstraints
}

/**
 * The row takes the full parent width with no margins, directly under the body. The buttons' own
 * padding supplies the side insets.
 */
private fun rowConstraint(scope: ConstrainScope, descriptionRef: ConstrainedLayoutReference) = with(scope) {
    top.linkTo(descriptionRef.bottom)
    linkTo(parent.start, parent.end)
    width = Dimension.fillToConstraints
}

/**
 * The float is read as a count of dp, so 640f becomes 640.dp. A new content object is built on
 * each composition and invoked immediately.
 */
@Composable
internal fun ConstraintLayoutScope.OpCellMessageForDialogChild(
    screenHeight: Float,
    opCellMessage: ChatMessage,
    showCancel: MutableState<Boolean>,
    onCancel: () -> Unit,
    onOk: () -> Unit
) = OpCallConstraintLayoutContent(this, screenHeight.dp, opCellMessage, onCancel, onOk, showCancel)()
