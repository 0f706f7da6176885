/*
 * Developer action that asks DebugManager to print the current event settings.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object PrintEventSettingsAction : () -> Unit {
    override fun invoke() {
        DebugManager.printEventSettings()
    }
}
