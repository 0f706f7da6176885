// Stands in for the compose rating bar (com.gowtham.ratingbar): a row of stars the user taps to rate.
package com.gowtham.ratingbar

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class StepSize { ONE, HALF }

enum class RatingBarStyle { Normal, HighLighted }

class RatingBarConfig {
    var activeColor = Color(0xFFFFA825)
        private set
    var inactiveColor = Color(0x66FFA825)
        private set
    var stepSize = StepSize.ONE
        private set
    var numStars = 5
        private set
    var isIndicator = false
        private set
    var size: Dp = 26.dp
        private set
    var padding: Dp = 2.dp
        private set
    var style = RatingBarStyle.Normal
        private set

    fun activeColor(value: Color) = apply { activeColor = value }
    fun inactiveColor(value: Color) = apply { inactiveColor = value }
    fun stepSize(value: StepSize) = apply { stepSize = value }
    fun numStars(value: Int) = apply { numStars = value }
    fun isIndicator(value: Boolean) = apply { isIndicator = value }
    fun size(value: Dp) = apply { size = value }
    fun padding(value: Dp) = apply { padding = value }
    fun style(value: RatingBarStyle) = apply { style = value }
}

/**
 * Shows [value] as filled stars (half a star with [StepSize.HALF]). Unless the config is an indicator, a tap on a star
 * rates up to it (its left half, with HALF steps, to half a star) and reports the new rating to [onValueChange], then
 * to [onRatingChanged].
 */
@Composable
fun RatingBar(
    value: Float,
    modifier: Modifier = Modifier,
    ratingBarConfig: RatingBarConfig = RatingBarConfig(),
    onValueChange: (Float) -> Unit,
    onRatingChanged: (Float) -> Unit
) {
    val config = ratingBarConfig
    Row(modifier) {
        for (index in 0 until config.numStars) {
            val fill = (value - index).coerceIn(0f, 1f)
            var starModifier = Modifier.padding(horizontal = config.padding).size(config.size)
            if (!config.isIndicator) {
                starModifier = starModifier.pointerInput(index, config.stepSize) {
                    detectTapGestures { offset ->
                        val rating = if (config.stepSize == StepSize.HALF && offset.x < size.width / 2) index + 0.5f else index + 1f
                        onValueChange(rating)
                        onRatingChanged(rating)
                    }
                }
            }
            Box(starModifier) {
                // HighLighted shows the unrated stars in the inactive colour; Normal shows them as faint active stars.
                val emptyColor = if (config.style == RatingBarStyle.HighLighted) config.inactiveColor else config.activeColor.copy(alpha = 0.3f)
                Icon(Icons.Filled.Star, contentDescription = null, tint = emptyColor, modifier = Modifier.size(config.size))
                if (fill > 0f) {
                    Icon(
                        Icons.Filled.Star, contentDescription = null, tint = config.activeColor,
                        modifier = Modifier.size(config.size).drawWithContent {
                            clipRect(right = size.width * fill) { this@drawWithContent.drawContent() }
                        }
                    )
                }
            }
        }
    }
}
