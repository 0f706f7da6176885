/*
 * Switch callback that asks DebugManager to toggle support for Danish.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportDanishToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportDanish()
    }
}
