/*
 * Pins a composable to the parent's start, top and end edges.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ContentWidthConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // With fillToConstraints, the width spans exactly from the parent's start to its end
        // instead of wrapping the content.
        constrainAs.width = Dimension.fillToConstraints
    }
}
