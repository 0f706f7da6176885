/*
 * Pins the constrained composable to the top-start corner of its ConstraintLayout parent, with no
 * margins.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object EventListItemConstraints1 : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = with(constrainScope) {
        start.linkTo(parent.start)
        top.linkTo(parent.top)
    }
}
