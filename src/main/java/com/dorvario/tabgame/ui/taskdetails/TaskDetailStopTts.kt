/*
 * Stops the TTS instance held in the state at call time, not the one present at construction.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.utils.TTS

internal class TaskDetailStopTts(private val ttsState: MutableState<TTS>) : Function0<Unit> {
    override fun invoke() {
        ttsState.value.stop()
    }
}
