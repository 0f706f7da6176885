/*
 * Switch callback that asks DebugManager to toggle hiding the QR power button.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HidePowerBtnQrToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHidePowerBtnQr()
    }
}
