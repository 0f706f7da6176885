/*
 * Adds one lazy-list row per HSTeam to a LazyListScope. Each row shows a HighScoreItem that uses
 * the team's place as its rank, followed by a divider in the header color. Selecting a row
 * requests that team's statistics unless the settings restrict high scores.
 */
package com.dorvario.tabgame.ui.highscore

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import com.dorvario.managers.SettingsManager
import com.dorvario.models.HSTeam
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.viewmodels.StatisticViewModel

class HighScoreTeamList(
    private val hsTeamList: List<HSTeam>,
    private val statisticViewModel: StatisticViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // A null key makes rows keyed by position, so reordering teams does not keep per-row state
        // with its team.
        lazyListScope.items(
            items = hsTeamList,
            key = null,
            itemContent = { it ->
                HighScoreItem(
                    team = it,
                    rank = it.place.toString(),
                    isFooterView = false,
                    onSelectedItem = { hsTeam ->
                        if (!SettingsManager.isHighScoreRestricted()) {
                            // This uses the selected row's own team id, not the EventManager team
                            // id used for the current-team click.
                            statisticViewModel.getStatistic(hsTeam.id)
                        }
                    }
                )

                Divider(color = colorHeader)
            }
        )
    }
}
