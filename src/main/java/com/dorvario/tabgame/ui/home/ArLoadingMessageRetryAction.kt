/*
 * Works like ArLoadingMessageAction: the position is ignored, and MainActivity shows the AR
 * loading message for the stored media usage type.
 */
package com.dorvario.tabgame.ui.home

import com.dorvario.tasks.MediaUsageType

class ArLoadingMessageRetryAction(
    private val activity: MainActivity,
    private val currentMediaUsageType: MediaUsageType
): (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.showArLoadingMessage(currentMediaUsageType)
    }
}
