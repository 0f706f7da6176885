/*
 * Boolean callback that calls DebugManager.toggleEventSettingsForceServerSync; the checked
 * argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleEventSettingsForceServerSync : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleEventSettingsForceServerSync()
    }
}
