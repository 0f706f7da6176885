/*
 * Returns a lazy-list item lambda that shows ProgressView for the given team statistic.
 */
package com.dorvario.tabgame.ui.statistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorvario.models.MyTeamStatistic

fun MyTeamStatisticViewItem2(myTeamStatistic: MyTeamStatistic): @Composable LazyItemScope.() -> Unit = {
    ProgressView(myTeamStatistic)
}
