/*
 * Boolean callback that calls DebugManager.toggleEventSettingsAutoCheckin; the checked argument
 * goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleEventSettingsAutoCheckin : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleEventSettingsAutoCheckin()
    }
}
