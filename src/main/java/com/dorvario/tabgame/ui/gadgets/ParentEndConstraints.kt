/*
 * Constraint block that pins a view to the parent's end edge and centers it vertically by linking
 * both top and bottom.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }

}
