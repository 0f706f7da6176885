/*
 * Switch callback that asks DebugManager to toggle support for English.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object SupportEnglishToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleSupportEnglish()
    }
}
