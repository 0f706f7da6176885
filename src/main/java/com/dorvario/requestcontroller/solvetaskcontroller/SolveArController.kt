/*
 * Solves an AR task through the text-solve flow, sending the remote id given to setRemoteId as the
 * answer.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.client.interfaces.IErrorResponse

class SolveArController(
        onSolved: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        onTryAgain: (() -> Unit)? = null,
        errorCallback: (response: IErrorResponse?) -> Unit
) : SolveTextController(onSolved, onFailed, onTryAgain, errorCallback) {

    fun setRemoteId(remoteId: String) {
        addAnswer(remoteId)
    }
}
