/*
 * Renders one team row of a lazy list. The row is marked selected when its id is in the shared
 * selected-team list, and its click action toggles that membership.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvario.tabgame.viewmodels.GadgetsState
import com.dorvario.websocket.models.WSTeam

internal class TeamItemContent(
    private val items: List<WSTeam>,
    private val selectedTeams: SnapshotStateList<Long>,
    private val gadgetsState: State<GadgetsState>
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Reading the snapshot list here makes the row recompose when the selection changes.
        val isSelected = selectedTeams.contains(item.id)
        TeamsItem(item, isSelected, TeamSelectAction(selectedTeams, item, gadgetsState))
    }
}
