/*
 * Constraint block for the cancel button: it stretches from the parent's start edge to the
 * spacer's start, filling whatever width lies between.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ShowMsgCancelButtonConstraints(private val spaceRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        // Ending at the spacer keeps cancel left of the gap, while OK starts after it.
        constrainAs.end.linkTo(this.spaceRef.start)
        constrainAs.width = Dimension.fillToConstraints
    }
}
