/*
 * Holds a reusable composable lambda that draws the default search icon with no content
 * description.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable

internal val lambda1: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}
