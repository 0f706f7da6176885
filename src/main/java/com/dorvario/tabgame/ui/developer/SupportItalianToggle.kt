/*
 * Switch callback that asks DebugManager to toggle support for Italian.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportItalianToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportItalian()
    }
}
