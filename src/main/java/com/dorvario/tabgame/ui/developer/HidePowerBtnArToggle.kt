/*
 * Switch callback that asks DebugManager to toggle hiding the AR power button.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HidePowerBtnArToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHidePowerBtnAr()
    }
}
