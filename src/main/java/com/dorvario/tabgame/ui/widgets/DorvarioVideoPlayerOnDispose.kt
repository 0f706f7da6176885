/*
 * Releases the wrapped ExoPlayer when its Compose disposable effect is disposed, without logging.
 */
package com.dorvario.tabgame.ui.widgets

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer

internal class DorvarioVideoPlayerOnDispose(private val exoPlayer: ExoPlayer): DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
