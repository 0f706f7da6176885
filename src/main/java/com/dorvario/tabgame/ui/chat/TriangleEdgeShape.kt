/*
 * Outlines a small pointed tail at one bottom corner of the bounds, and isDirectionRight picks
 * which corner.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TriangleEdgeShape(
    private val isDirectionRight: Boolean
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline = Outline.Generic(
        path = Path().apply {
            // Offsets are raw pixels and are not scaled by density. For 100x50 bounds pointing
            // right, the path starts at (90,50), runs to (120,50) past the right edge, then curves
            // via control (106,50) up to (100,30); pointing left mirrors these to 10, -20, -6 and
            // 0.
            val startX = if (isDirectionRight) size.width - 10 else 10f
            val startY = size.height
            val startX1 = if (isDirectionRight) size.width + 20 else -20f
            val startY1 = size.height
            val endControlX = if (isDirectionRight) size.width + 6 else -6f
            val endControlY = size.height
            val endX = if (isDirectionRight) size.width else 0f
            val endY = size.height - 20
            moveTo(startX, startY)
            lineTo(startX1, startY1)
            quadraticBezierTo(endControlX, endControlY, endX, endY)
        }
    )
}
