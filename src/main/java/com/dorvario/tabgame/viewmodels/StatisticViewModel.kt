/*
 * Backs the statistics screens with two state flows, one for the player's own team and one for a
 * team being compared. Each method starts a request or manager call, and its callback writes the
 * result into the matching flow.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.managers.EventManager
import com.dorvario.managers.TaskListManager
import com.dorvario.requestcontroller.statistic.GetSingleStatisticController
import com.dorvario.requestcontroller.statistic.GetStatisticController
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val LOG_TAG = "MyTeamStatisticViewModel"

class StatisticViewModel : OldSharedViewModel(), MyTeamStatisticEvent {
    private val _myTeamStatisticState = MutableStateFlow(MyTeamStatisticState())
    val myTeamStatisticState = _myTeamStatisticState.asStateFlow()

    private val _compareStatisticState = MutableStateFlow(CompareStatisticState())
    val compareStatisticState = _compareStatisticState.asStateFlow()

    override fun getMyTeamStatistics() {
        try {
            // The callback reads the result from TaskListManager.teamStatistic rather than from a
            // parameter. It also marks loading as done and the response as successful.
            TaskListManager.getMyTeamStatistics {
                with(MyTeamStatisticState) { _myTeamStatisticState.update(
                    TaskListManager.teamStatistic, isLoading = false, isSuccessResponse = true
                ) }
            }
        } catch (e: Exception) {
        }
    }

    override fun getStatistic(teamId: Long) {
        // A team id equal to the current event team uses the single-statistic request and is
        // flagged isMyTeam. Any other id uses the general request.
        if (EventManager.teamId == teamId) {
            GetSingleStatisticController({
                with(CompareStatisticState) { _compareStatisticState.update(it, isMyTeam = true, isSuccess = true) }
            }, {
                with(CompareStatisticState) { _compareStatisticState.update(isError = true, message = errorHandler(it), isSuccess = false) }
            }).sendRequest()
        } else {
            GetStatisticController({
                with(CompareStatisticState) { _compareStatisticState.update(it, isMyTeam = false, isSuccess = true) }
            }, {
                with(CompareStatisticState) { _compareStatisticState.update(isError = true, message = errorHandler(it), isSuccess = false) }
            }).let {
                // The team id is set on the controller before sendRequest, so the request carries
                // it.
                it.teamId = teamId
                it.sendRequest()
            }
        }
    }

    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        super.onCleared()
    }

    fun resetStatisticState() {
        // These positional arguments depend on the parameter order of update. The call resets the
        // compare state to null, false and empty-string values.
        with(CompareStatisticState) { _compareStatisticState.update(null, false, false, "", false) }
    }

}
