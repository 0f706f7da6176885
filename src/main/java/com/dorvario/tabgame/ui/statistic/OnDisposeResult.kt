/*
 * A DisposableEffectResult whose dispose step does nothing when the effect leaves composition.
 */
package com.dorvario.tabgame.ui.statistic

import androidx.compose.runtime.DisposableEffectResult

class OnDisposeResult : DisposableEffectResult {
    override fun dispose() {
    }
}
