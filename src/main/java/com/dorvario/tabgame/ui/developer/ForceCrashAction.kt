/*
 * Developer action that asks DebugManager to force a crash when invoked.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object ForceCrashAction : () -> Unit {
    override fun invoke() {
        DebugManager.forceCrash()
    }
}
