/*
 * Fetches statistics through the GET_STATISTICS use case, parses the JSON body into a
 * StatisticResponse and passes it unchanged to the caller's success callback. The class is open so
 * a subclass can add request parameters or adjust the response before calling this onSuccess. The
 * optional error callback is only passed on to the base controller.
 */
package com.dorvario.requestcontroller.statistic

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.StatisticResponse
import kotlinx.serialization.json.JsonObject

open class GetSingleStatisticController(private val successCallback: (StatisticResponse) -> Unit,
                                        errorCallback: ((IErrorResponse?) -> Unit)? = null
) : BaseRequestController<StatisticResponse>(errorCallback) {

    override fun getUseCase(): UseCase = UseCase.GET_STATISTICS

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageGetPlayerInfo()

    override fun createResponse(jsonObject: JsonObject) = StatisticResponse(jsonObject)

    override fun onSuccess(response: StatisticResponse) {
        successCallback(response)
    }
}
