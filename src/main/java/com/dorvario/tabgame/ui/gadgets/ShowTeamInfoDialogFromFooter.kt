/*
 * When invoked from the footer, it sets the shared showTeamInfoDialog flag to true so the team
 * dialog shows.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.MutableState

internal class ShowTeamInfoDialogFromFooter(
    val showTeamInfoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTeamInfoDialog.value = true
    }
}
