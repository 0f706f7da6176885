/*
 * Constraint block that pins a view to the parent's start edge. Linking both top and bottom to the
 * parent centers it vertically.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentStartConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }

}
