/*
 * UI state with a single flag, false by default, telling whether the app should exit.
 */
package com.dorvario.tabgame.viewmodels.core

data class ExitAppState(val exitApp: Boolean = false): BaseState()
