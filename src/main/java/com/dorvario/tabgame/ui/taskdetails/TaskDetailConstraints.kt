/*
 * Supplies the constraint block for the task-details area as a function object, so it can be
 * passed anywhere a (ConstrainScope) -> Unit is expected. It keeps the three anchors it attaches
 * to and picks one of two sets of links each time it is invoked.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

import com.dorvario.isTablet

// Tablets place the task details between the navigation arrows, phones above the navigation guideline.
internal class TaskDetailConstraints(
    private val previousTaskRef: ConstrainedLayoutReference,
    private val nextTaskRef: ConstrainedLayoutReference,
    private val nextAndPreviousGuideline: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        // isTablet() is checked on every invocation, so the branch follows whatever it returns at
        // layout time.
        if (isTablet()) {
            top.linkTo(parent.top, margin = 10.dp)
            start.linkTo(previousTaskRef.end, margin = 10.dp)
            end.linkTo(nextTaskRef.start, margin = 10.dp)
            bottom.linkTo(parent.bottom, margin = 10.dp)
        } else {
            top.linkTo(parent.top, margin = 10.dp)
            start.linkTo(parent.start, margin = 10.dp)
            end.linkTo(parent.end, margin = 10.dp)
            // Unlike the other edges, the bottom links to the guideline with no margin.
            bottom.linkTo(nextAndPreviousGuideline)
        }
        // fillToConstraints makes the area span exactly between its linked anchors, less their
        // margins.
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
    }
}
