/*
 * Pins the constrained composable to the top-end corner of the parent, mirroring
 * EventListItemConstraints1.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.constraintlayout.compose.ConstrainScope

private object EventListItemConstraints6 : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        end.linkTo(parent.end)
        top.linkTo(parent.top)
    }
}
