/*
 * Switch callback that asks DebugManager to toggle hiding the imprint.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HideImprintToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHideImprint()
    }
}
