/*
 * Position callback that ignores its index and has MainActivity show the AR loading message for
 * the stored media usage type.
 */
package com.dorvario.tabgame.ui.home

import com.dorvario.tasks.MediaUsageType

class ArLoadingMessageAction(
    private val activity: MainActivity,
    private val currentMediaUsageType: MediaUsageType
): (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.showArLoadingMessage(currentMediaUsageType)
    }
}
