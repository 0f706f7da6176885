/*
 * Sets the shared dialog-visibility state to true. It never sets it back to false.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.MutableState

internal class ShowSortingDialogAction(
    private val showSortingDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSortingDialog.value = true
    }
}
