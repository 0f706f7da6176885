/*
 * Callback that only resets the statistic state via StatisticViewModel, the same call the reset
 * action makes.
 */
package com.dorvario.tabgame.ui.highscore

import com.dorvario.tabgame.viewmodels.StatisticViewModel

internal class HighScoreStatisticResetDismissAction(
    private val statisticViewModel: StatisticViewModel
) : Function0<Unit> {
    override fun invoke() {
        statisticViewModel.resetStatisticState()
    }
}
