/*
 * Stops the task countdown timer and pauses speech when the owning disposable effect leaves
 * composition or restarts, so neither keeps running for a page no longer shown.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.utils.TTS
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TimerStopAndPauseOnDispose(
    private val taskDetailViewModel: TaskDetailViewModel,
    private val ttsDelegate: MutableState<TTS>
) : DisposableEffectResult {

    override fun dispose() {
        taskDetailViewModel.onStopTaskCountdownTimer()
        ttsDelegate.value.pause()
    }
}
