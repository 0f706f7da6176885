package com.dorvario.tabgame.ui.taskdetails

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TimerStopAndPauseOnDispose(
    private val taskDetailViewModel: TaskDetailViewModel,
    private val ttsDelegate: MutableState<TextToSpeech>
) : DisposableEffectResult {

    /**
     * Leaving stops the task countdown first, then pauses speech; the engine is not shut down.
     */
    override fun dispose() {
        taskDetailViewModel.onStopTaskCountdownTimer()
        ttsDelegate.value.pause()
    }
}
