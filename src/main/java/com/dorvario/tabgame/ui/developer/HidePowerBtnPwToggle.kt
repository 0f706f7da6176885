/*
 * Switch callback that asks DebugManager to toggle hiding the Pw power button.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HidePowerBtnPwToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHidePowerBtnPw()
    }
}
