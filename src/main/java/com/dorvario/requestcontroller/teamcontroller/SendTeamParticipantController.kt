/*
 * Sends the team's participant names as numbered parameters plus a count. Adding participants is
 * disabled once the request is queued offline.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

class SendTeamParticipantController : AbstractSendTeamDataController() {
    var participants = emptyList<String>()

    override fun getUseCase(): UseCase = UseCase.SET_TEAM_PARTICIPANT

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageSetTeamParticipants()

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()

        var participantIndex = 0
        for (participant in participants) {
            // Keys follow the count of names already kept, not the list position, so blank entries
            // leave no gaps. For example, ["a", " ", "b"] yields name=a, name1=b and nameCount=2,
            // while an empty list sends only nameCount=0.
            val nameStr = if (participantIndex > 0) "name$participantIndex" else "name"
            if (!participant.isBlank()) {
                paramsHolder.setParameter(nameStr, participant.trim())
                participantIndex++
            }
        }
        paramsHolder.setParameter("nameCount", participantIndex.toString())

        return paramsHolder
    }

    override fun onRequestAddedToOfflineQueue() {
        EventManager.setMayAddParticipants(false)
    }
}
