/*
 * Adds a QR check ahead of the normal check-in, letting the request proceed only when a task QR
 * code names this controller's own task.
 */
package com.dorvario.requestcontroller.checkintaskcontroller

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.managers.TaskListManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType

internal class CheckinWithQRController(successCallback: () -> Unit, errorCallback: (IErrorResponse?) -> Unit) : CheckinTaskController(successCallback, errorCallback) {
    var dorvarioQR: DorvarioQR = DorvarioQR()

    override fun continueExecution(): Boolean {
        // Codes of any other DorvarioQRType, or an id TaskListManager cannot find, end as 0L below
        // and fail with ERROR_WRONG_QR.
        val task = if(dorvarioQR.dorvarioQRType == DorvarioQRType.TaskQR) {
            TaskListManager.getTask(dorvarioQR.readTaskIdFromQRCode())
        } else null

        val taskId = task?.taskId ?: 0L

        if(taskId == 0L || taskId != this.taskId) {
            onErrorResponse(ErrorResponse(ErrorResponse.ERROR_WRONG_QR), ErrorResponse.ERROR_STATUS_CODE)
            return false
        }

        return super.continueExecution()
    }
}
