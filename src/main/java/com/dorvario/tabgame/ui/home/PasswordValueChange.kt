/*
 * Handles text edits by writing each new value into shared Compose state.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState

internal class PasswordValueChange(
    private val onValueChange: () -> Unit,
    private val value: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        value.value = it
        // The listener runs after the write, so reading the state sees the new text.
        onValueChange()
    }
}
