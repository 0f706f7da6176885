/*
 * Boolean callback that calls DebugManager.toggleLoginDisabled; the checked argument goes unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleLoginDisabled : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleLoginDisabled()
    }
}
