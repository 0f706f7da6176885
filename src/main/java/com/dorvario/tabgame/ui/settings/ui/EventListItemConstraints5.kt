/*
 * Places a composable's top on the supplied horizontal anchor and links it to both parent edges.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

private class EventListItemConstraints5(private val barrier: ConstraintLayoutBaseScope.HorizontalAnchor) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(parent.start)
        // With start and end both linked to the parent, the view is centred horizontally at its
        // own width.
        end.linkTo(parent.end)
        top.linkTo(barrier)
    }
}
