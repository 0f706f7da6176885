/*
 * When invoked from the footer, it sets the shared showInfoDialog flag to true so the info dialog
 * shows.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.MutableState

internal class ShowInfoDialogFromFooter(
    val showInfoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInfoDialog.value = true
    }
}
