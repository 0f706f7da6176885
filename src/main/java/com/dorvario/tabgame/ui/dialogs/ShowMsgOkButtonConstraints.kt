/*
 * Constraint block for the OK button, choosing one of two layouts by whether the message has a
 * cancel action.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ShowMsgOkButtonConstraints(
    private val content: MsgContent,
    private val spaceRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // Without a cancel button the spacer is never placed, so OK is centered alone at half the
        // parent width.
        if (this.content.onCancel == null) {
            constrainAs.centerTo(constrainAs.parent)
            constrainAs.width = Dimension.percent(0.5f)
            return
        }
        // Otherwise OK fills from the spacer's end to the parent's end, mirroring the cancel
        // button.
        constrainAs.start.linkTo(this.spaceRef.end)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
    }
}
