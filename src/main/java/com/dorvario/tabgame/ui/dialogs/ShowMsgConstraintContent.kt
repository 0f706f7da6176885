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
fun ShowMsgConstraintContent(scope: ConstraintLayoutScope, onHelpersChanged: () -> Unit, content: MsgContent) {
    // Snapshot taken before reset, so helper changes made in this pass show up at the end.
    val helpersHashCode: Int = scope.helpersHashCode
    // Clears the previous pass's helpers so refs and the guideline are rebuilt on each
    // composition.
    scope.reset()
    val references = scope.createRefs()
    val okRef: ConstrainedLayoutReference = references.component1()
    val spaceRef: ConstrainedLayoutReference = references.component2()
    val cancelRef: ConstrainedLayoutReference = references.component3()
    // The guideline sits at 40% of the width from the end; the spacer snaps to it for long cancel
    // labels.
    val guideline: ConstraintLayoutBaseScope.VerticalAnchor = scope.createGuidelineFromEnd(0.4f)
    // The cancel button and spacer exist only when onCancel is set; otherwise OK centers itself.
    if (content.onCancel != null) {
        DorvarioButton(
            legacyModifier = scope.constrainAs(Modifier, cancelRef, remember(spaceRef) {
                ShowMsgSpaceConstraints(spaceRef = spaceRef)
            }),
            content = content.cancelText,
            color = colorBtnSecondary,
            contentSize = 14.sp,
            onClick = ShowMsgCancelClick(content = content)
        )
        Spacer(
            modifier = scope.constrainAs(Modifier, spaceRef,
                ShowMsgCancelButtonConstraints(content = content, guideline = guideline)
            )
        )
    }
    DorvarioButton(
        legacyModifier = scope.constrainAs(Modifier, okRef,
            ShowMsgOkButtonConstraints(content = content, spaceRef = spaceRef)
        ),
        content = content.okText,
        contentSize = 14.sp,
        onClick = ShowMsgOkClick(content = content)
    )
    // Helpers such as the guideline changed: the layout has to remeasure
    if (scope.helpersHashCode != helpersHashCode) {
        onHelpersChanged.invoke()
    }
}
