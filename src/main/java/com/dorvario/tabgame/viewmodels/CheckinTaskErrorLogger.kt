/*
 * Logs check-in error responses at debug level under the TaskDetailViewModel tag.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse

internal object CheckinTaskErrorLogger : (IErrorResponse?) -> Unit {
    override fun invoke(response: IErrorResponse?) {
        Logger.d("TaskDetailViewModel", "--onError, $response")
    }
}
