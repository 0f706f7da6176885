/*
 * Callbacks DebugManager fires to refresh debug output or trigger restarts.
 */
package com.dorvario.managers

interface DebugListener {
    fun onDebugMessageUpdated()
    fun onRestartEvent()
    fun onRestartApp()
}
