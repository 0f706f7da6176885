/*
 * Debug mode switch handler: it calls DebugManager's toggle, then copies DebugManager's resulting
 * mode into the Compose state.
 */
package com.dorvario.tabgame.ui.developer

import androidx.compose.runtime.MutableState
import com.dorvario.managers.DebugManager

internal class ToggleDebugModeAction(
    private val activity: DeveloperActivity,
    private val isInDebugModeState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleDebugMode()
        // The state comes from DebugManager, not from checked, so the switch shows the mode
        // DebugManager reports.
        isInDebugModeState.value = DebugManager.isInDebugMode()
        // Only when debug mode is now off are auto-updates re-enabled and events reloaded.
        if (DebugManager.isNotInDebugMode()) {
            DebugManager.setAllowToAutoUpdateEventSettings(true)
            // Debug mode was turned off
            activity.goToEventLoadingActivity()
        }
    }
}
