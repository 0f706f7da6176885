/*
 * Callback that resets the statistic state on StatisticViewModel when invoked, with no other side
 * effects.
 */
package com.dorvario.tabgame.ui.highscore

import com.dorvario.tabgame.viewmodels.StatisticViewModel

internal class HighScoreStatisticResetAction(
    private val statisticViewModel: StatisticViewModel
) : Function0<Unit> {
    public override fun invoke() {
        statisticViewModel.resetStatisticState()
    }
}
