/*
 * Callback run by TimerManager when the countdown with this tag finishes.
 */
package com.dorvario.managers

interface TimerManagerFinishListener {
    fun onTimerFinished()
    fun geTimerTag(): String
    fun canBeRemovedAfterFinish(): Boolean {
        return true
    }
}
