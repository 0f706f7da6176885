/*
 * Switch callback that asks DebugManager to toggle whether players are shown.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object ShouldShowPlayersToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleShouldShowPlayers()
    }
}
