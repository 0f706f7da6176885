/*
 * Returns a lazy-list item lambda that shows MyStatisticView for the given team statistic.
 */
package com.dorvario.tabgame.ui.statistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorvario.models.MyTeamStatistic

fun MyTeamStatisticViewItem1(myTeamStatistic: MyTeamStatistic): @Composable LazyItemScope.() -> Unit = {
    MyStatisticView(myTeamStatistic)
}
