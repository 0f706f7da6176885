/*
 * Takes an AR id, then builds, fills in and sends a check-in request for the task; the request is
 * tied to a callback that completes the check-in.
 */
package com.dorvario.tasks

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.requestcontroller.checkintaskcontroller.CheckinWithARController

/**
 * Check in the tasks with *AR*
 */
internal class CheckInWithArCallback(
    private val onError: (IErrorResponse?) -> Unit,
    private val taskData: TaskData,
    private val onCheckInDone: () -> Unit
) : (String) -> Unit {
    override fun invoke(arId: String) {
        CheckinWithARController(CheckInWithArControllerCallback(taskData, onCheckInDone, onError), onError).apply {
            // Both fields must be set before sendRequest, which runs last.
            this.taskData = this@CheckInWithArCallback.taskData
            this.arId = arId
            this.sendRequest()
        }
    }
}
