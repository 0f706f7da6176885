/*
 * Callback object, usable as a () -> Unit, that calls DebugManager.resetPrivacyPolicyRead.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.DebugManager

internal object ResetPrivacyPolicyRead : () -> Unit {
    override fun invoke() {
        DebugManager.resetPrivacyPolicyRead()
    }
}
