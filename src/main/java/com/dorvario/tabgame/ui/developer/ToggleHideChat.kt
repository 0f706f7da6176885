/*
 * Boolean callback that calls DebugManager.toggleHideChat; the checked argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleHideChat : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleHideChat()
    }
}
