/*
 * Callback run on each TimerManager tick pass where nothing finished.
 */
package com.dorvario.managers

interface TimerManagerTickListener {
    fun onTick()
}
