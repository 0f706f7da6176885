/*
 * Boolean callback that calls DebugManager.toggleGalleryToUsePixlib; the checked argument goes
 * unused.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ToggleGalleryToUsePixlib : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        DebugManager.toggleGalleryToUsePixlib()
    }
}
