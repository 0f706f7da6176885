/*
 * Callback that sets the shared password retry flag back to false.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.MutableState

class PasswordRetryResetAction(private val passwordIsRetry: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        passwordIsRetry.value = false
    }
}
