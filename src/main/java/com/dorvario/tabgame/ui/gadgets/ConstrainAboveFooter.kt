/*
 * Constraint block that stretches an element across its parent's width and fills the vertical gap
 * between the parent's top and the footer reference, keeping 12 dp margins at both ends.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainAboveFooter(
    val footerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top, 12.dp)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(footerRef.top, 12.dp)
    }
}
