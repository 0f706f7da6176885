/*
 * Adds an AR check ahead of the normal check-in: the request proceeds only if the task being
 * checked in is among the tasks TaskListManager reports as playable for arId.
 */
package com.dorvario.requestcontroller.checkintaskcontroller

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.managers.TaskListManager

internal class CheckinWithARController(successCallback: () -> Unit, errorCallback: (IErrorResponse?) -> Unit) : CheckinTaskController(successCallback, errorCallback) {
    override fun continueExecution(): Boolean {
        // A failed check reports ERROR_WRONG_AR and returns false before the base
        // continueExecution runs.
        if(!remoteIdIsValid()) {
            onErrorResponse(ErrorResponse(ErrorResponse.ERROR_WRONG_AR), ErrorResponse.ERROR_STATUS_CODE)
            return false
        }
        return super.continueExecution()
    }

    var arId: String = ""
    /**
     * Returns true at the first matching task; no match, including an empty list, gives false.
     */
    private fun remoteIdIsValid(): Boolean {
        TaskListManager.getPlayableTaskListForArCheckin(arId).forEach {
                task ->
            if(task.isSameAs(taskData)) {
                return true
            }
        }

        return false
    }
}
