/*
 * Switch callback that asks DebugManager to toggle support for Czech.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportCzechToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportCzech()
    }
}
