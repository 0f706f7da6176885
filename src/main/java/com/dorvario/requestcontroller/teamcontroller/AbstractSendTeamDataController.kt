/*
 * Shared base for the team-data send controllers, which parses each reply as an EmptyResponse.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EmptyResponse
import kotlinx.serialization.json.JsonObject

abstract class AbstractSendTeamDataController : BaseRequestController<EmptyResponse>() {
    /**
     * Never reassigned, so getShowProgress returns false.
     */
    private var showProgress = false

    override fun createResponse(jsonObject: JsonObject) = EmptyResponse(jsonObject)

    override fun getShowProgress() = showProgress
}
