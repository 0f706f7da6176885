/*
 * Switch callback that asks DebugManager to toggle support for Dutch.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportDutchToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportDutch()
    }
}
