/*
 * Holds one composable lambda, run inside a lazy list item, that draws the localized settings
 * title as a header with the default background color and start-aligned text.
 */
package com.dorvario.tabgame.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.widgets.HeaderText

/**
 * As an object property, the lambda is built once and the same instance is reused wherever it is
 * passed.
 */
object ComposableSingletons_SettingsActivityKt {
	// Header item of the settings list
	internal val settingsHeader: @Composable LazyItemScope.() -> Unit = {
		HeaderText(
			Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
			LocalizationManager.settings(),
			colorBackgroundDefault,
			TextAlign.Start,
		)
	}
}
