/*
 * Sends the team's e-mail addresses as one comma-joined parameter. When the request is queued
 * offline, it clears the flag that asks for an e-mail.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

class SendTeamEmailController : AbstractSendTeamDataController() {
    var emails = emptyList<String>()

    override fun getUseCase(): UseCase = UseCase.SET_TEAM_EMAIL

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageSetTeamEmail()

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()

        val eMails = StringBuilder()
        for (mail in emails) {
            // Blank entries are dropped, and each kept entry is trimmed, lowercased and followed
            // by a comma. For example, [" Ab ", "", "c"] becomes "ab,c," with a trailing comma,
            // and an empty list sends an empty string.
            if (!mail.isBlank()) eMails.append(mail.trim().lowercase() + ",")
        }

        paramsHolder.setParameter("email", eMails.toString())
        return paramsHolder
    }

    override fun onRequestAddedToOfflineQueue() {
        EventManager.setShouldRequestEmail(false)
    }
}
