/*
 * Constrains a ConstraintLayout child to sit directly below the given gallery reference and span
 * the parent from start to end.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TaskDetailBodyConstraints(private val taskGallery: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(taskGallery.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.start.linkTo(constrainAs.parent.start)
        // Without fillToConstraints the width would wrap its content instead of stretching between
        // both side anchors.
        constrainAs.width = Dimension.fillToConstraints
    }
}
