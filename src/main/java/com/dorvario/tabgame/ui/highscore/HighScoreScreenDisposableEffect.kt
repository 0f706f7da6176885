/*
 * Disposable effect result whose dispose does nothing, so nothing is released on disposal.
 */
package com.dorvario.tabgame.ui.highscore

import androidx.compose.runtime.DisposableEffectResult

private class HighScoreScreenDisposableEffect : DisposableEffectResult {
    override fun dispose() {
    }
}
