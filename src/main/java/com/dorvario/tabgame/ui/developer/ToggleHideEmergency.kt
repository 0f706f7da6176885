/*
 * Boolean callback that calls DebugManager.toggleHideEmergency; the checked argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleHideEmergency : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleHideEmergency()
    }
}
