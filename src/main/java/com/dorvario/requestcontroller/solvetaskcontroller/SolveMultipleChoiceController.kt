/*
 * Multiple-choice solving adds nothing of its own; the answers, request and callbacks all come
 * unchanged from SolveTextController.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.client.interfaces.IErrorResponse

class SolveMultipleChoiceController(
        onSolved: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        onTryAgain: (() -> Unit)? = null,
        errorCallback: (response: IErrorResponse?) -> Unit
) : SolveTextController(onSolved, onFailed, onTryAgain, errorCallback)
