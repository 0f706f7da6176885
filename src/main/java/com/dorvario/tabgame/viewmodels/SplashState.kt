/*
 * Tracks the four conditions the splash screen waits for. Callers flip them one at a time through
 * the update extension and check finishedLoading.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import kotlinx.coroutines.flow.MutableStateFlow

data class SplashState(
    val requestSend: Boolean = false,
    val timerFinished: Boolean = false,
    val privacyAccepted: Boolean = false,
    val qrChecked: Boolean = false
) : BaseState() {
    companion object {
        /**
         * Replaces the flow value with a copy in which only the named arguments change. For
         * example, update(qrChecked = true) keeps the other three flags as they are.
         */
        fun MutableStateFlow<SplashState>.update(
            requestSend: Boolean = this.value.requestSend,
            timerFinished: Boolean = this.value.timerFinished,
            privacyAccepted: Boolean = this.value.privacyAccepted,
            qrChecked: Boolean = this.value.qrChecked
        ) {
            // The arguments are positional, so they must stay in the constructor's order.
            this.value = this.value.copy(requestSend, timerFinished, privacyAccepted, qrChecked)
        }
    }

    /**
     * True only when all four flags are set; a single false flag keeps it false.
     */
    fun finishedLoading(): Boolean {
        return requestSend && timerFinished && privacyAccepted && qrChecked
    }
}
