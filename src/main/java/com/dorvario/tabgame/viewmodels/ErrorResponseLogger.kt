/*
 * Logs any error response at debug level under the TaskDetailViewModel tag, and a null response
 * prints as the text null.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse

internal object ErrorResponseLogger : (IErrorResponse?) -> Unit {
    override fun invoke(response: IErrorResponse?) {
        Logger.d(
            "TaskDetailViewModel",
            "--errorResponse: $response"
        )
    }
}
