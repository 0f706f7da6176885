/*
 * Places a composable at the parent's top, horizontally between the end of eventIcon and the start
 * of eventTypePrice.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class EventListItemConstraints3(private val eventIcon: ConstrainedLayoutReference, private val eventTypePrice: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(eventIcon.end)
        end.linkTo(eventTypePrice.start)
        top.linkTo(parent.top)

        // fillToConstraints sizes the width to the gap between those two links instead of to the
        // content.
        width = Dimension.fillToConstraints
    }
}
