package com.dorvario.system

import androidx.compose.ui.graphics.Color

private const val LOG_TAG = "StringHelper"

/**
 * Returns defaultColor (black unless one is given) for strings that cannot be parsed.
 */
expect fun String.toColor(defaultColor: Color = Color.Black): Color
