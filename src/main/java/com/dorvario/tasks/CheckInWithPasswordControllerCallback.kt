/*
 * Completes a password check-in: an info-spot task hands both callbacks to doInfoSpotPass, and any
 * other task calls onCheckInDone directly.
 */
package com.dorvario.tasks

import com.dorvario.client.interfaces.IErrorResponse

internal class CheckInWithPasswordControllerCallback(
    private val taskData: TaskData,
    private val onCheckInDone: () -> Unit,
    private val onError: (IErrorResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (taskData.isInfoSpot) {
            taskData.doInfoSpotPass(onCheckInDone, onError)
        } else {
            onCheckInDone()
        }
    }
}
