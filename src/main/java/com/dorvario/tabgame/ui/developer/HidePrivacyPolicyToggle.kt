/*
 * Switch callback that asks DebugManager to toggle hiding the privacy policy entry.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

object HidePrivacyPolicyToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleHidePrivacyPolicy()
    }
}
