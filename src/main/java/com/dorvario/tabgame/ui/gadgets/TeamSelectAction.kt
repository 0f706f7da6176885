/*
 * Click action that adds or removes one team's id in the shared selection list, which the gadget
 * rows also trim.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvario.tabgame.viewmodels.GadgetsState
import com.dorvario.websocket.models.WSTeam

internal class TeamSelectAction(
    private val selectedTeams: SnapshotStateList<Long>,
    private val team: WSTeam,
    private val gadgetsState: State<GadgetsState>
) : (WSTeam) -> Unit {
    override fun invoke(it: WSTeam) {
        // Toggle the team; new selections are limited by the selected gadget's remaining uses
        if (selectedTeams.contains(team.id)) {
            selectedTeams.remove(team.id)
        } else if (selectedTeams.size < gadgetsState.value.selectedGadget?.usesLeft ?: 0) {
            selectedTeams.add(team.id)
        }
    }

}
