/*
 * OK handler for a text-input popup: it passes the current state value to onOk only when that
 * value holds non-whitespace characters, so empty or blank input does nothing.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.runtime.MutableState

internal class ShowPopUpWithDefaultBrandingOnOk2(
    private val onOk: (String) -> Unit,
    private val valueState: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        if (valueState.value.isNotBlank()) {
            this.onOk(valueState.value)
        }
    }
}
