/*
 * Shared base for task-solving requests: it sends SOLVE_TASK, or SOLVE_TASK_FORCE when
 * isForceServerSync is set, and parses a SolveTaskResponse. Both the online reply and the
 * offline-queue path end in postSolveTask. That method updates the task list and then fires one of
 * the optional callbacks according to the task's new status. SolveMediaController overrides
 * postSolveTask and calls super first.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.requestcontroller.ITaskController
import com.dorvario.responses.SolveTaskResponse
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.solveOfflineTask

import kotlinx.serialization.json.JsonObject

abstract class AbstractSolveTaskController(
        private val onSolved: (() -> Unit)? = null,
        private val onFailed: (() -> Unit)? = null,
        private val onTryAgain: (() -> Unit)? = null,
        errorCallback: (response: IErrorResponse?) -> Unit
) : ITaskController<SolveTaskResponse>(errorCallback) {

    override fun getUseCase(): UseCase {
            return if (this.isForceServerSync) {
                UseCase.SOLVE_TASK_FORCE
            } else {
                UseCase.SOLVE_TASK
            }
    }

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageSolve()

    override fun createResponse(jsonObject: JsonObject): SolveTaskResponse {
        return SolveTaskResponse(jsonObject)
    }

    override fun onSuccess(response: SolveTaskResponse) {
        // The server's status, its try count and this request's checkTime are written into
        // taskData before dispatch, so postSolveTask sees the new status; with a null taskData
        // this is skipped and postSolveTask does nothing.
        taskData?.let {
            it.status = response.status
            it.tries = response.tries
            it.checkoutDate.setDate(this.checkTime)
        }
        postSolveTask(this.taskData, response.message)
    }

    override fun onRequestAddedToOfflineQueue() {
        val taskData = this.taskData
        val message =
                if (taskData != null) {
                    taskData.solveOfflineTask(this.checkTime)
                } else {
                    ""
                }
        postSolveTask(this.taskData, message)
    }

    open fun postSolveTask(taskData: TaskData?, message: String) {
        if (taskData == null) {
            return
        }

        TaskListManager.updateTaskAfterSolving(taskData)
        // Any other status fires no callback, and a callback left null is skipped.
        when (taskData.status) {
            TaskStatus.Solved -> onSolved?.invoke()
            TaskStatus.Failed -> onFailed?.invoke()
            TaskStatus.Active -> onTryAgain?.invoke()
            else -> {}
        }
    }
}
