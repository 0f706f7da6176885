/*
 * Each call returns a new, independent Boolean Compose state that starts as false.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PasswordVisibilityInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
