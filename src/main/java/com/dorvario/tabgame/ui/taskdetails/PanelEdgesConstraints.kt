/*
 * Ties a composable's top, start and end to the parent, the same constraints as EdgesConstraints,
 * leaving width to the composable's own measurement.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope

internal object PanelEdgesConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
