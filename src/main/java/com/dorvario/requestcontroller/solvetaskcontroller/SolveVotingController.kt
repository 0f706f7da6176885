/*
 * Voting controller adding nothing of its own; it reuses the text controller's answer handling,
 * parameters and validation unchanged.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.client.interfaces.IErrorResponse

class SolveVotingController (
        onSolved: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        onTryAgain: (() -> Unit)? = null,
        errorCallback: ((IErrorResponse?) -> Unit)
) : SolveTextController(onSolved, onFailed, onTryAgain, errorCallback)
