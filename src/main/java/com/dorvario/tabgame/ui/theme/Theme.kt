/*
 * Wraps content in MaterialTheme with the shared Typography and Shapes and a fixed light palette:
 * white primary and secondary, black primary variant, not the EventManager colors.
 */
package com.dorvario.tabgame.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

@Composable
fun TabGameTheme(
    content: @Composable() () -> Unit
) {

    MaterialTheme(
        colors = LightColorPalette,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}

/**
 * Light colors.
 */
private val LightColorPalette = lightColors(
    primary = colorWhite,
    primaryVariant = colorBlack,
    secondary = colorWhite,
)
