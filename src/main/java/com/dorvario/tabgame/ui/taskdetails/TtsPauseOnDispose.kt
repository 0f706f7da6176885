package com.dorvario.tabgame.ui.taskdetails

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class TtsPauseOnDispose(private val ttsDelegate: MutableState<TextToSpeech>) :
    DisposableEffectResult {
    override fun dispose() {
        // Only pauses; unlike the shutdown variant, this engine is never released here.
        ttsDelegate.value.pause()
    }
}
