/*
 * Boolean callback that calls DebugManager.toggleHideOpCall; the checked argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleHideOpCall : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleHideOpCall()
    }
}
