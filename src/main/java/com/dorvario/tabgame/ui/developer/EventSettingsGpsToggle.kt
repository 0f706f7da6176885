/*
 * Switch callback that asks DebugManager to toggle the GPS event setting.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object EventSettingsGpsToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleEventSettingsGps()
    }
}
