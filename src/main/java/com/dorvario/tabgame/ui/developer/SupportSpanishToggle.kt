/*
 * Switch callback that asks DebugManager to toggle support for Spanish.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportSpanishToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportSpanish()
    }
}
