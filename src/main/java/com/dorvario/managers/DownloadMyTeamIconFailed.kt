/*
 * Error callback for the own team icon request that ignores the error and continues with success.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse

class DownloadMyTeamIconFailed(private val successCallback: () -> Unit): ((IErrorResponse?) -> Unit) {

    override fun invoke(error: IErrorResponse?) {
        successCallback()
    }

}
