/*
 * When invoked from a composable, draws the given vector image as a Material icon with an empty
 * content description.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class PasswordVisibilityIcon(private val image: ImageVector) {
    @Composable
    operator fun invoke() {
        Icon(image, "")
    }
}
