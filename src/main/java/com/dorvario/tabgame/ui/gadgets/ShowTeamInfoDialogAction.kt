/*
 * A callable action that opens the team info dialog by setting the shared showTeamInfoDialog flag
 * to true.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.MutableState

internal class ShowTeamInfoDialogAction(
    val showTeamInfoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTeamInfoDialog.value = true
    }
}
