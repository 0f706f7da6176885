/*
 * Parses a color string with Android's Color.parseColor into a Compose Color; an empty or
 * unparsable string yields defaultColor, which is black unless another color is given.
 */
package com.dorvario.system

import androidx.compose.ui.graphics.Color
import android.graphics.Color as AndroidColor

private const val LOG_TAG = "ExpectedHelperAndroid"

fun String.toColor(defaultColor: Color = Color.Black): Color {
    if (this.isEmpty())
        return defaultColor
    var color = defaultColor

    try {
        color = Color(AndroidColor.parseColor(this))
    } catch (e: IllegalArgumentException) {
    }

    return (color)
}
