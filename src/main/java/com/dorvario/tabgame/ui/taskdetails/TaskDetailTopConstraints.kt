/*
 * Anchors a child to the parent's top, start and end but leaves its width unset, so it keeps its
 * default size and is centered between start and end.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope

private object TaskDetailTopConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
