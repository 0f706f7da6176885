/*
 * Switch callback that asks DebugManager to toggle support for Swedish.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportSwedishToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportSwedish()
    }
}
