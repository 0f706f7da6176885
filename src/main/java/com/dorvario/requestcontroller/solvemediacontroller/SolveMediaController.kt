/*
 * Solves a media task through the text-solve flow, with the file's name sent as the answer. After
 * the solve result is handled, a separate UploadSolutionFileController sends the file itself for
 * the same task.
 */
package com.dorvario.requestcontroller.solvemediacontroller

import com.dorvario.DorvarioFile
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.requestcontroller.solvetaskcontroller.SolveTextController
import com.dorvario.tasks.TaskData

class SolveMediaController(
        onSolved: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        private val errorCallback: (response: IErrorResponse?) -> Unit
) : SolveTextController(onSolved, onFailed, errorCallback = errorCallback) {
    var solutionMedia: String = ""
        set(value){
            field = value
            addAnswer(DorvarioFile(value).fileName)
        }

    override fun postSolveTask(taskData: TaskData?, message: String) {
        super.postSolveTask(taskData, message)
        // The upload reuses this controller's error callback, so its failures reach the same
        // handler.
        val controller = UploadSolutionFileController(errorCallback)
        controller.taskData = taskData
        controller.solutionMedia = this.solutionMedia
        controller.sendRequest()
    }
}
