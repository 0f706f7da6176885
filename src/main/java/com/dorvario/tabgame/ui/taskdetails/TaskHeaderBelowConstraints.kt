/*
 * Spans a composable from the parent's top down to the task header reference, between the parent's
 * start and end.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TaskHeaderBelowConstraints(
    private val taskHeader: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // The negative margin puts this bottom edge 18 dp below the header's bottom, so the
        // element reaches past the header's lower edge.
        constrainAs.bottom.linkTo(taskHeader.bottom, margin = (-18).dp)
        // fillToConstraints makes the height follow the top and bottom links rather than the
        // content.
        constrainAs.height = Dimension.fillToConstraints
    }
}
