/*
 * Links a composable's top, start and end to its parent in a ConstraintLayout, and can be passed
 * directly as a constraint block; the bottom edge is not linked.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentEdgesConstraint :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.linkTop()
        constrainScope.linkStart()
        constrainScope.linkEnd()
    }

    private fun ConstrainScope.linkTop() {
        top.linkTo(parent.top)
    }

    private fun ConstrainScope.linkStart() {
        start.linkTo(parent.start)
    }

    private fun ConstrainScope.linkEnd() {
        end.linkTo(parent.end)
    }

}
