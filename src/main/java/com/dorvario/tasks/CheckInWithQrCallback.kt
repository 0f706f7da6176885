/*
 * Takes a scanned DorvarioQR, then builds, fills in and sends a check-in request for the task; the
 * request is tied to a callback that completes the check-in.
 */
package com.dorvario.tasks

import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.qr.DorvarioQR
import com.dorvario.requestcontroller.checkintaskcontroller.CheckinWithQRController

/**
 * Check in the tasks with *QR*
 */
internal class CheckInWithQrCallback(
    private val onError: (IErrorResponse?) -> Unit,
    private val taskData: TaskData,
    private val onCheckInDone: () -> Unit
) : (DorvarioQR) -> Unit {
    override fun invoke(dorvarioQR: DorvarioQR) {
        CheckinWithQRController(CheckInWithQrControllerCallback(taskData, onCheckInDone, onError), onError).apply {
            this.taskData = this@CheckInWithQrCallback.taskData
            // The task and the scanned code are set before sendRequest, which runs last.
            this.dorvarioQR = dorvarioQR
            this.sendRequest()
        }
    }
}
