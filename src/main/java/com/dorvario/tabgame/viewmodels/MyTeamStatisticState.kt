package com.dorvario.tabgame.viewmodels

import com.dorvario.models.MyTeamStatistic
import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The model class that has been used to update the new values through viewModel to the UI. This class will get the data in async manner via the kotlin flows.
 * @property isSuccessResponse the state to get the success response of MyTeamStatistic
 * @property message the error message of failure response
 * @property isLoading the loading state of response
 * @property myTeamStatistic the myTeamStatistic that has been used to update the new values through viewmodel to UI.
 */
data class MyTeamStatisticState(
    val isSuccessResponse : Boolean = false,
    val message : String = "",
    val isLoading : Boolean = true,
    val myTeamStatistic : MyTeamStatistic = MyTeamStatistic()
) : BaseState(){

    companion object {

        /**
         * Each argument defaults to the current value, so only the named fields change:
         * update(isLoading = false) keeps the statistic, message and success flag.
         */
        fun MutableStateFlow<MyTeamStatisticState>.update(
            myTeamStatistic : MyTeamStatistic = value.myTeamStatistic,
            isLoading : Boolean = value.isLoading,
            message : String = value.message,
            isSuccessResponse : Boolean = value.isSuccessResponse
        ) {
            // StateFlow skips a value equal to the current one, so an update that changes nothing
            // emits nothing.
            value = value.copy(myTeamStatistic = myTeamStatistic, isLoading = isLoading, message = message, isSuccessResponse = isSuccessResponse)
        }


    }
}
