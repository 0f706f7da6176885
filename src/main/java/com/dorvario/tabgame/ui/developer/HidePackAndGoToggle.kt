/*
 * Switch callback that asks DebugManager to toggle hiding pack-and-go.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HidePackAndGoToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHidePackAndGo()
    }
}
