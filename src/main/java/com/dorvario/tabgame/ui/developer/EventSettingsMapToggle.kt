/*
 * Switch callback that asks DebugManager to toggle the map event setting.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object EventSettingsMapToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleEventSettingsMap()
    }
}
