/*
 * Constrains a child from the parent's top down to the taskHeader reference, spanning the parent
 * horizontally and filling that height.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TaskDetailHeaderConstraints(private val taskHeader: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // The negative margin reverses the usual offset, so the child's bottom lies 30 dp below
        // taskHeader's bottom instead of above it.
        constrainAs.bottom.linkTo(taskHeader.bottom, margin = (-30).dp)
        constrainAs.height = Dimension.fillToConstraints
    }
}
