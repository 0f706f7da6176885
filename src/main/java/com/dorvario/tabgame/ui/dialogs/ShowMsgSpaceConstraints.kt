/*
 * Constraint block for the fixed 20 dp spacer that separates the cancel and OK buttons.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class ShowMsgSpaceConstraints(
    private val content: MsgContent,
    private val guideline: ConstraintLayoutBaseScope.VerticalAnchor
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // Long cancel labels pin the spacer to the guideline instead of centering it
        if (this.content.cancelText.length > 12) {
            // Linking both edges to the guideline centers the spacer on it. A 13-character label,
            // for example, passes the check, so cancel gets about 60% of the row and OK about 40%.
            constrainAs.start.linkTo(this.guideline)
            constrainAs.end.linkTo(this.guideline)
        } else {
            constrainAs.centerTo(constrainAs.parent)
        }
        constrainAs.width = Dimension.value(20.dp)
    }
}
