/*
 * Pauses speech when the disposable effect ends, using the TTS held in the state at dispose time,
 * not the one held at creation.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.utils.TTS
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class TtsPauseOnDispose(private val ttsDelegate: MutableState<TTS>) :
    DisposableEffectResult {
    override fun dispose() {
        ttsDelegate.value.pause()
    }
}
