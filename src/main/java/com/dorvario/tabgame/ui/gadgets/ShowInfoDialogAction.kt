/*
 * A callable action that opens the info dialog by setting the shared showInfoDialog flag to true.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.MutableState

internal class ShowInfoDialogAction(
    val showInfoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInfoDialog.value = true
    }
}
