/*
 * Places a composable against the parent's end edge, with its bottom 10 dp above the bottom of the
 * gallery reference given in the constructor.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GalleryConstraints(
    private val taskGallery: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Only end and bottom are linked, so the element keeps its measured size.
        constrainAs.bottom.linkTo(taskGallery.bottom, margin = 10.dp)
    }
}
