/*
 * Switch callback that asks DebugManager to toggle support for the Hungarian language.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportHungarianToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportHungarian()
    }
}
