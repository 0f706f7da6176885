/*
 * Applies pinch and pan gestures to a Compose image state: scale stays between 1 and 4, and
 * offsets move only while zoomed in, bounded by screen size times scale.
 */
package com.dorvario.tabgame.ui.widgets

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DorvarioImageTransformGesture(
    private val screenWidth: Float,
    private val screenHeight: Float,
    private val scale: MutableState<Float>,
    private val isZooming: MutableState<Boolean>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        // Clears the zooming flag only for a zoom-free gesture at rest scale; centroid and
        // rotation are unused.
        if (zoom == 1f && scale.value == 1f) isZooming.value = false

        // Example: scale 2 and zoom 1.5 give 3, so a 10px pan adds 30, clamped to ±3 ×
        // screenWidth.
        scale.value = (scale.value * zoom).coerceIn(1f, 4f)

        if (scale.value > 1f) {
            // Calculate new offset based on pan, scaled by the current zoom
            var newOffsetX = offsetX.value + (pan.x * scale.value)
            var newOffsetY = offsetY.value + (pan.y * scale.value)

            // Clamp the new offsets to create a boundary
            offsetX.value = newOffsetX.coerceIn(-screenWidth * scale.value, screenWidth * scale.value)
            offsetY.value = newOffsetY.coerceIn(-screenHeight * scale.value, screenHeight * scale.value)

        } else {
            // Reset translation when zoomed out
            offsetX.value = 0f
            offsetY.value = 0f
        }
    }

}
