/*
 * Selects a gadget after trimming the shared team selection so it holds no more teams than the
 * gadget has uses left.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvario.gadgets.Gadget
import com.dorvario.tabgame.viewmodels.GadgetViewModel

internal class GadgetSelectAction(
    private val gadget: Gadget,
    private val selectedTeams: SnapshotStateList<Long>,
    private val gadgetViewModel: GadgetViewModel
) : () -> Unit {
    override fun invoke() {
        // Drop selected teams beyond the new gadget's remaining uses
        val usesLeft = gadget.usesLeft
        // With usesLeft 2 and three teams selected, the last-added team is removed once. With
        // usesLeft 0 or below, the list is emptied.
        while (selectedTeams.size > 0 && selectedTeams.size > usesLeft) {
            selectedTeams.removeLastOrNull()
        }
        gadgetViewModel.onSelectedGadgetChanged(gadget)
    }
}
