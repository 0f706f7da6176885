/*
 * Stops text-to-speech on whichever TTS instance the state holds when invoke runs.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.utils.TTS

internal class StopSpeechAction(
    private val tts: MutableState<TTS>,
) {
    operator fun invoke() {
        tts.value.stop()
    }
}
