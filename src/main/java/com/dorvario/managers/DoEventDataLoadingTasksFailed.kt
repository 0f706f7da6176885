/*
 * Task load failure callback. It ignores the error and marks tasks as loaded anyway, so event data
 * loading still continues.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse

class DoEventDataLoadingTasksFailed(private val successCallback: () -> Unit): ((IErrorResponse?) -> Unit) {

    override fun invoke(error: IErrorResponse?) {
        EventManager.tasksLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
