/*
 * Text-change callback that writes each new value into the MutableState, so composables reading
 * that state recompose.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.runtime.MutableState

internal class ShowPopUpWithDefaultBrandingValueChanged2(private val valueState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        valueState.value = newValue
    }
}
