/*
 * Adds a password check ahead of the normal check-in, letting the request proceed only when the
 * password resolves to this controller's own task.
 */
package com.dorvario.requestcontroller.checkintaskcontroller

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.managers.TaskListManager

internal class CheckinWithPasswordController(successCallback: () -> Unit, errorCallback: (IErrorResponse?) -> Unit) : CheckinTaskController(successCallback, errorCallback) {
    var password: String = ""

    override fun continueExecution(): Boolean {
        val taskId = TaskListManager.findTaskIdByPassword(password = password)

        // 0L means no task matched. A match for another task, e.g. id 42 while this.taskId is 17,
        // is rejected the same way with ERROR_WRONG_PASSWORD.
        if(taskId == 0L || taskId != this.taskId){
            onErrorResponse(ErrorResponse(ErrorResponse.ERROR_WRONG_PASSWORD), ErrorResponse.ERROR_STATUS_CODE)
            return false
        }

        return super.continueExecution()
    }
}
