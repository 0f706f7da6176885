package com.dorvario.requestcontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.exceptions.ResponseException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.tasks.TaskData
import io.ktor.http.HttpStatusCode

/**
 * Base for task requests: it needs taskData before it runs, adds the task id and a fixed check
 * time to each request, and stops if the event is inactive. If taskData is null, execution throws
 * ResponseException.
 */
abstract class ITaskController<R>(
    errorCallback: (IErrorResponse?) -> Unit
) : BaseRequestController<R>(errorCallback)
        where R : IResponse {

    var taskData: TaskData? = null

    /**
     * 0 when no task data is set.
     */
    val taskId: Long
        get() = taskData?.taskId ?: 0

    protected val isForceServerSync: Boolean by lazy { EventManager.isForceServerSync() }

    /**
     * Reading the lazy flag here evaluates it during construction, so the progress display is
     * fixed when the controller is created.
     */
    private val progressEnabled: Boolean = isForceServerSync

    // set on first access and reused for every later request of this task
    protected var checkTime: String = ""
        get() {
            if (field.isEmpty()) {
                field = EventManager.getCurrentServerTimeAsString()
            }
            return field
        }
        private set

    override fun continueExecution(): Boolean {
        if (taskData == null) throw ResponseException("ITaskController: TaskData is null")
        // Short-circuit: the event check, and its error report, only run once the base class
        // allows execution.
        return super.continueExecution() && isEventActive
    }

    override fun getParamsHolder(): ParamsHolder {
        val paramsHolder = super.getParamsHolder()
            .setParameter("waypointID", taskData?.taskId.toString())
            .setParameter("date", checkTime)
        return paramsHolder
    }

    override fun getShowProgress(): Boolean {
        return progressEnabled
    }

    private val isEventActive: Boolean
        get() = if (EventManager.eventIsActive()) {
            true
        } else {
            // Reports through the normal error path with 403, so the base class passes it to
            // errorCallback without logging the user out.
            onErrorResponse(ErrorResponse(ErrorResponse.ERROR_EVENT_INACTIVE), HttpStatusCode.Forbidden.value)
            false
        }
}
