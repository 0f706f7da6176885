/*
 * Takes the entered password, then builds, fills in and sends a check-in request for the task; the
 * request is tied to a callback that completes the check-in.
 */
package com.dorvario.tasks

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.requestcontroller.checkintaskcontroller.CheckinWithPasswordController

/**
 * Check in the tasks with *Password*
 */
internal class CheckInWithPasswordCallback(
    private val onError: (IErrorResponse?) -> Unit,
    private val taskData: TaskData,
    private val onCheckInDone: () -> Unit
) : (String) -> Unit {
    override fun invoke(password: String) {
        CheckinWithPasswordController(CheckInWithPasswordControllerCallback(taskData, onCheckInDone, onError), onError).apply {
            this.taskData = this@CheckInWithPasswordCallback.taskData
            // The task and password are set before sendRequest, which is called last.
            this.password = password
            this.sendRequest()
        }
    }
}
