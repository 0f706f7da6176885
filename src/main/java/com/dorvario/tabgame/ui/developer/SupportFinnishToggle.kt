/*
 * Switch callback that asks DebugManager to toggle support for Finnish.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportFinnishToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportFinnish()
    }
}
