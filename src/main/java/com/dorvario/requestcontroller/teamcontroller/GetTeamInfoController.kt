/*
 * Loads the team's player info and stores the returned rank in EventManager before passing the
 * response on. The callback is also the failure path: after the base class handles an error
 * response or a client exception, the callback receives null. Callers must therefore treat null as
 * failure. Progress display is off because showProgress is never set.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.TeamInfoResponse
import kotlinx.serialization.json.JsonObject

class GetTeamInfoController(private val successCallback: (TeamInfoResponse?) -> Unit) : BaseRequestController<TeamInfoResponse>() {

    override fun getUseCase(): UseCase = UseCase.GET_PLAYER_INFO
    private var showProgress = false

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetPlayerInfo()
    }

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()
        // Adds compact=true to whatever parameters the base class built.
        paramsHolder.setParameter("compact", "true")
        return paramsHolder
    }

    override fun createResponse(jsonObject: JsonObject) = TeamInfoResponse(jsonObject)

    override fun onSuccess(response: TeamInfoResponse) {
        // The rank is stored before the callback runs, so code reacting to the callback already
        // sees the new rank.
        EventManager.storeTeamRank(response.rank)
        successCallback(response)
    }

    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        super.onErrorResponse(errorResponse, statusCode)
        successCallback(null)
    }

    override fun onException(exception: ClientException) {
        super.onException(exception)
        successCallback(null)
    }

    override fun getShowProgress(): Boolean = showProgress

}
