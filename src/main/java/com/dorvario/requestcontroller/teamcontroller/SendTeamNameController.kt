/*
 * Sends the trimmed team name together with a want_change flag. Once the request is queued for
 * offline sending, it records the name locally and turns off further name changes.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

class SendTeamNameController : AbstractSendTeamDataController() {
    var teamName = ""
    /**
     * Defaults to true and is sent as the text "true" or "false".
     */
    var wantToChange = true

    override fun getUseCase(): UseCase = UseCase.SET_TEAM_NAME

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageSetTeamName()

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()

        paramsHolder.setParameter("teamname", teamName.trim())
        paramsHolder.setParameter("want_change", wantToChange.toString())

        return paramsHolder
    }

    override fun onRequestAddedToOfflineQueue() {
        EventManager.setMayChangeName(false)
        // Trimmed the same way as the sent parameter, so the local name matches what will be sent.
        EventManager.setTeamName(teamName.trim())
    }
}
