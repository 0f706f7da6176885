/*
 * Checks a single task in. The use case switches to the forced variant when isForceServerSync is
 * set. A server success and an offline-queued request both end in the same local update, which
 * stamps the task with checkTime, saves it through TaskListManager and then runs successCallback.
 */
package com.dorvario.requestcontroller.checkintaskcontroller

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.requestcontroller.ITaskController
import com.dorvario.responses.CheckinResponse
import kotlinx.serialization.json.JsonObject

internal open class CheckinTaskController(
    private val successCallback: () -> Unit,
    errorCallback: (IErrorResponse?) -> Unit,
): ITaskController<CheckinResponse>(errorCallback) {
    override fun getUseCase(): UseCase {
        return if (isForceServerSync) {
            UseCase.CHECKIN_WP_FORCE
        } else {
            UseCase.CHECKIN_WP
        }
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageCheckInTask()
    }

    override fun createResponse(jsonObject: JsonObject): CheckinResponse {
        return CheckinResponse(jsonObject)
    }

    override fun onSuccess(response: CheckinResponse) {
        checkinTask()
    }

    override fun onRequestAddedToOfflineQueue() {
        checkinTask()
    }

    private fun checkinTask() {
        // When taskData is null, neither callback runs. Otherwise successCallback fires even if
        // the task was already checked in; in that case only the date stamp and the list updates
        // are skipped.
        taskData?.let { task ->
            if (task.isNotCheckedin) {
                task.checkinDate.setDate(checkTime)
                TaskListManager.updateTask(task)
                TaskListManager.updateLastTaskUpdate()
            }

            successCallback()
        }
    }
}
