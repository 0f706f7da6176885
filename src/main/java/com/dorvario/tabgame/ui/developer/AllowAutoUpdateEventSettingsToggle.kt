/*
 * Switch callback that passes its on/off value straight to DebugManager's setter for auto-updating
 * event settings.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object AllowAutoUpdateEventSettingsToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.setAllowToAutoUpdateEventSettings(enabled)
    }
}
