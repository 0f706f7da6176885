/*
 * Click handler for the current team entry. Unless settings restrict high scores, it requests
 * statistics for EventManager.teamId.
 */
package com.dorvario.tabgame.ui.highscore

import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.models.HSTeam
import com.dorvario.tabgame.viewmodels.StatisticViewModel

class HighScoreScreenCurrentTeamClick(
    private val statisticViewModel: StatisticViewModel
) : (HSTeam) -> Unit {
    override fun invoke(team: HSTeam) {
        if (!SettingsManager.isHighScoreRestricted()) {
            // The clicked team argument is ignored, and the id always comes from EventManager.
            statisticViewModel.getStatistic(EventManager.teamId)
        }
    }
}
