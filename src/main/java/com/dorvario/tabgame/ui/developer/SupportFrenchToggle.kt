/*
 * Switch callback that asks DebugManager to toggle support for French.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportFrenchToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportFrench()
    }
}
