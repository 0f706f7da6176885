/*
 * Constrains a child to fill the vertical space between the bottom of the taskTop reference and
 * the top of the taskFooter reference, while spanning the parent horizontally.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TaskDetailFeedbackConstraints(private val taskTop: ConstrainedLayoutReference, private val taskFooter: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(taskTop.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(taskFooter.top)
        // Height stretches to fill the gap between both anchors instead of wrapping content.
        constrainAs.height = Dimension.fillToConstraints
    }
}
