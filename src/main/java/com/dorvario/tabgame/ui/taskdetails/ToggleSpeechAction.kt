/*
 * Toggles text-to-speech narration of the task description between paused and speaking.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinState

internal class ToggleSpeechAction(
    private val tts: MutableState<TTS>,
    private val taskState: State<TaskAutoCheckinState>,
) {
    operator fun invoke() {
        // The current formatted description is passed before the isSpeaking check, so the
        // pause-or-speak choice is made on the TTS state after that call.
        tts.value.checkIfSpeechHasChanged(taskState.value.task.descriptionTextFormatted)
        if (tts.value.isSpeaking) {
            tts.value.pause()
        } else {
            tts.value.speak()
        }
    }
}
