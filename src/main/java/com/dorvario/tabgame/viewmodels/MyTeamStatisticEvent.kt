/*
 * Declares statistic requests, either for one team by teamId or for my team.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEvent

interface MyTeamStatisticEvent: BaseEvent {
    fun getStatistic(teamId: Long)
    fun getMyTeamStatistics()
}
