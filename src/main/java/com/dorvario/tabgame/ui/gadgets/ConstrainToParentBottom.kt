/*
 * Constraint block that centers an element horizontally in its parent and pins its bottom 12 dp
 * above the parent's bottom edge.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentBottom : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom, 12.dp)
    }
}
