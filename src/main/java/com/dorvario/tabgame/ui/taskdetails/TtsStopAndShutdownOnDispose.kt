/*
 * On dispose, stops any speech in progress and then shuts down the TextToSpeech engine, which
 * frees it, so the instance cannot be used afterwards.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class TtsStopAndShutdownOnDispose(private val ttsDelegate: MutableState<TextToSpeech>) :
    DisposableEffectResult {
    override fun dispose() {
        ttsDelegate.value.stop()
        ttsDelegate.value.shutdown()
    }
}
