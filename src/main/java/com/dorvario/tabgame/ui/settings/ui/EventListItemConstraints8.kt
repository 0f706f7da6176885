/*
 * Centres a composable horizontally in the parent and sets it 8 dp below eventDes.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EventListItemConstraints8(private val eventDes: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(eventDes.bottom, margin = 8.dp)
        // With both top and bottom linked, the view sits between eventDes and the parent's bottom
        // edge.
        bottom.linkTo(parent.bottom)
    }
}
