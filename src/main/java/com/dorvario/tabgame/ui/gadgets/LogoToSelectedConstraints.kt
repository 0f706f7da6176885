/*
 * Constraint block that places a view between a team logo and a selection marker, centered
 * vertically in the parent.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class LogoToSelectedConstraints(
    private val teamLogo: ConstrainedLayoutReference,
    private val selected: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.apply {
            start.linkTo(teamLogo.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(selected.start)
            // The width stretches over the whole gap from the logo's end to the marker's start
            // instead of wrapping the content.
            width = Dimension.fillToConstraints
        }
    }

}
