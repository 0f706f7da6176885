/*
 * Requests the high-score use case and, before handing the parsed response to the caller, brings
 * local team state in line with it. When the high score is disabled, the stored team rank is
 * reset. Otherwise a changed positive point total is copied into TaskListManager, announced as a
 * POINTS_UPDATE event and followed by a task list reload. The success callback runs last, after
 * that state is updated.
 */
package com.dorvario.requestcontroller.statistic

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.HighScoreResponse
import com.dorvario.system.EventUpdate
import kotlinx.serialization.json.JsonObject

class GetHighScoreController(private val successCallback: (HighScoreResponse) -> Unit,
                             errorCallback: ((IErrorResponse?) -> Unit)? = null) : BaseRequestController<HighScoreResponse>(errorCallback) {

    override fun getUseCase(): UseCase = UseCase.GET_HIGHSCORE

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageGetHighScore()

    override fun createResponse(jsonObject: JsonObject) = HighScoreResponse(jsonObject)

    override fun onSuccess(response: HighScoreResponse) {
        if (!response.isHighScoreEnabled) {
            EventManager.resetTeamRank()
        } else if (response.myTeam.points > 0 && response.myTeam.points != TaskListManager.currentPoints) {
            // The new total is stored before the event fires, so listeners reading currentPoints
            // see the updated value.
            TaskListManager.currentPoints = response.myTeam.points
            EventManager.callListener(EventUpdate.POINTS_UPDATE)
            TaskListManager.reloadTaskList(true, null, null, false)
        }
        successCallback(response)
    }
}
