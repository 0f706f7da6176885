package com.dorvario.tabgame.ui.developer

import androidx.compose.runtime.Composable
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DescriptionsText

private const val LOG_TAG = "DeveloperActivity"

/**
 * Renders description text at the given size, always in colorText.
 */
private val DESC_TEXT : @Composable (size: String) -> Unit = { size ->
    DescriptionsText(size, color = colorText)
}
