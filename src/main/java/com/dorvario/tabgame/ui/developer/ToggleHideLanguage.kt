/*
 * Boolean callback that calls DebugManager.toggleHideLanguage; the checked argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleHideLanguage : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleHideLanguage()
    }
}
