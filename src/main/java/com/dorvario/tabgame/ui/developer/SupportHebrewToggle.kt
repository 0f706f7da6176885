/*
 * Switch callback that asks DebugManager to toggle support for Hebrew.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportHebrewToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportHebrew()
    }
}
