package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
    private val passwordVisibility: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call inverts the shared state, so two calls restore it.
        passwordVisibility.value = !passwordVisibility.value
    }
}
