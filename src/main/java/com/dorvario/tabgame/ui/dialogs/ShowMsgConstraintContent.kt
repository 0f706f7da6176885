/*
 * Lays out the message dialog's button row inside a ConstraintLayout scope. It creates three refs
 * and a vertical guideline, places a cancel button and spacer only when onCancel is set, and then
 * places the OK button. The constraint objects tie these together: cancel ends at the spacer, OK
 * starts after it, and the spacer either centers or sits on the guideline.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.widgets.DorvarioButton

@Composable
fun ShowMsgConstraintContent(scope: ConstraintLayoutScope, content: MsgContent) {
    // Clears the previous pass's helpers so refs and the guideline are rebuilt on each
    // composition, also when this content recomposes on its own.
    scope.reset()
    val references = scope.createRefs()
    val okRef: ConstrainedLayoutReference = references.component1()
    val spaceRef: ConstrainedLayoutReference = references.component2()
    val cancelRef: ConstrainedLayoutReference = references.component3()
    // 0.4f puts the guideline 40% of the width in from the end edge, which is 60% from the start;
    // only long cancel labels use it.
    val guideline: ConstraintLayoutBaseScope.VerticalAnchor = scope.createGuidelineFromEnd(0.4f)
    if (content.onCancel != null) {
        DorvarioButton(
            modifier = with(scope) { Modifier.constrainAs(cancelRef, remember(spaceRef) {
                ShowMsgCancelButtonConstraints(spaceRef = spaceRef)
            }) },
            text = content.cancelText,
            containerColor = colorBtnSecondary,
            fontSize = 14.sp,
            onClick = ShowMsgCancelClick(content = content)
        )
        Spacer(
            modifier = with(scope) { Modifier.constrainAs(spaceRef,
                ShowMsgSpaceConstraints(content = content, guideline = guideline)
            ) }
        )
    }
    // When onCancel is null, spaceRef is never bound to a composable, so the OK constraints center
    // instead of linking to it.
    DorvarioButton(
        modifier = with(scope) { Modifier.constrainAs(okRef,
            ShowMsgOkButtonConstraints(content = content, spaceRef = spaceRef)
        ) },
        text = content.okText,
        fontSize = 14.sp,
        onClick = ShowMsgOkClick(content = content)
    )
}
