/*
 * Callback that calls DebugManager.switchMenuLayout first and only then sends the activity to
 * event loading.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal class SwitchMenuLayoutAndLoadEvents(
    private val activity: DeveloperActivity
) : () -> Unit {
    override fun invoke() {
        DebugManager.switchMenuLayout()
        activity.goToEventLoadingActivity()
    }
}
