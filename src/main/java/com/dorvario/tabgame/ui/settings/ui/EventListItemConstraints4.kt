/*
 * Places a composable between eventIcon and eventTypePrice like EventListItemConstraints3, but
 * stacked under eventTitle instead of at the parent's top.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class EventListItemConstraints4(private val eventIcon: ConstrainedLayoutReference, private val eventTypePrice: ConstrainedLayoutReference, private val eventTitle: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(eventIcon.end)
        end.linkTo(eventTypePrice.start)
        // Anchoring to eventTitle.bottom makes this row move down whenever the title grows taller.
        top.linkTo(eventTitle.bottom)

        width = Dimension.fillToConstraints
    }
}
