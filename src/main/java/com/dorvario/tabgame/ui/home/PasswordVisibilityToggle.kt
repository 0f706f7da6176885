/*
 * Flips a shared boolean state for password visibility and draws a Material icon button for it.
 * The button passes the object itself as its onClick, so each tap inverts the state. Content shows
 * the Visibility icon when the state is true and VisibilityOff when it is false.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Suppress("FunctionNaming")
internal class PasswordVisibilityToggle(
    private val passwordVisibility: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        passwordVisibility.value = !passwordVisibility.value
    }

    @Composable
    fun Content() {
        val imageVector =
            if (passwordVisibility.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
        IconButton(
            onClick = this,
            content = { PasswordVisibilityIcon(imageVector)() }
        )
    }
}
