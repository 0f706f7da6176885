/*
 * Releases the wrapped MediaPlayer when its Compose disposable effect is disposed, logging the
 * disposal before the release.
 */
package com.dorvario.tabgame.ui.widgets

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import com.dorvario.Logger

internal class DorvarioAudioPlayerOnDispose(private val mediaPlayer: MediaPlayer): DisposableEffectResult {
    override fun dispose() {
        Logger.d("DorvarioMedia", "--DorvarioAudioPlayer_onDispose")
        mediaPlayer.release()
    }
}
