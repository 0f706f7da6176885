/*
 * Submits the current text from a shared Compose state to a callback when invoked.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState

internal class PasswordOkClick(
    private val onOk: (String) -> Unit,
    private val value: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Empty text is ignored, so onOk only ever receives a non-empty string.
        if (value.value.isNotEmpty()) {
            onOk(value.value)
        }
    }
}
