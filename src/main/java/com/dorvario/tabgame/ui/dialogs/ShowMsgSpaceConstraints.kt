package com.dorvario.tabgame.ui.dialogs

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Places the element between the parent's start and the start of spaceRef.
 */
internal class ShowMsgSpaceConstraints(private val spaceRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        val startAnchor = constrainAs.start
        val parent = constrainAs.parent
        startAnchor.linkTo(parent.start)
        val endAnchor = constrainAs.end
        val space = this.spaceRef
        endAnchor.linkTo(space.start)
        // Stretches the width across that whole gap instead of wrapping the content.
        constrainAs.width = Dimension.fillToConstraints
    }
}
