/*
 * Boolean callback that calls DebugManager.toggleHighScoreRestricted; the checked argument goes
 * unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleHighScoreRestricted : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleHighScoreRestricted()
    }
}
