/*
 * Pins a child to the parent's end edge, with its bottom 10 dp above the bottom of the gallery
 * reference, so it overlaps the gallery's lower corner.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TaskDetailFooterConstraints(private val taskGallery: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(taskGallery.bottom, 10.dp)
    }
}
