/*
 * A solve request that reports only success; failure and retry outcomes fire no callback because
 * none is passed on.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.client.interfaces.IErrorResponse

class PassTaskController(
        onSolved: () -> Unit,
        errorCallback: (response: IErrorResponse?) -> Unit
) : AbstractSolveTaskController(onSolved = onSolved, onFailed = null, onTryAgain = null, errorCallback = errorCallback) {
}
