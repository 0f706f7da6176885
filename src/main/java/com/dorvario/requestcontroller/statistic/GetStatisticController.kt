/*
 * Narrows the statistics request to one other team: teamId is sent as the team_ids parameter and
 * is also given to the response parser. Before the result reaches the caller, any team the
 * response left with id 0 is filled in locally. The own team is filled from EventManager and
 * SettingsManager, and the other team from teamId, WebSocketManager and SettingsManager. teamId
 * has to be set before the request builds its parameters.
 */
package com.dorvario.requestcontroller.statistic

import com.dorvario.client.ParamsHolder
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.responses.StatisticResponse
import com.dorvario.websocket.WebSocketManager
import kotlinx.serialization.json.JsonObject

class GetStatisticController(successCallback: (StatisticResponse) -> Unit, errorCallback: ((IErrorResponse?) -> Unit)? = null) : GetSingleStatisticController(successCallback, errorCallback) {
    /**
     * Stays 0 unless set; in that case the request sends team_ids=0, and a missing other team is
     * filled in with id 0.
     */
    var teamId: Long = 0

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()
        paramsHolder.setParameter("team_ids", teamId.toString())
        return paramsHolder
    }

    override fun createResponse(jsonObject: JsonObject) = StatisticResponse(jsonObject, teamId)

    override fun onSuccess(response: StatisticResponse) {
        if (response.myTeam.id == 0L) {
            //own team missing in the response: fill it in from local data
            response.myTeam.id = EventManager.teamId
            response.myTeam.teamName = EventManager.getTeamName()
            response.myTeam.imagePath = SettingsManager.getMyTeamIconUrl()
        }
        if (response.otherTeam.id == 0L) {
            //other team missing in the response: fill it in from local data
            response.otherTeam.id = teamId
            response.otherTeam.teamName = WebSocketManager.getTeamNameById(teamId)
            response.otherTeam.imagePath = SettingsManager.getTeamIconUrl(teamId)
        }
        // The parent's onSuccess then hands the completed response to the success callback.
        super.onSuccess(response)
    }
}
