package com.dorvario.tabgame.ui.home

import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming")
internal class PasswordVisibilityToggle(
    private val passwordVisibility: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        val imageVector =
            if (passwordVisibility.isPasswordVisible()) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
        IconButton(
            onClick = remember(passwordVisibility) { PasswordVisibilityClick(passwordVisibility) },
            content = PasswordVisibilityIcon(imageVector)
        )
    }
}
