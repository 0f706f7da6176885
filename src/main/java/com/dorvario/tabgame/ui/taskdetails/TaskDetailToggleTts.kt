/*
 * Toggles text-to-speech for the task text that matches the current view: it picks the formatted
 * text for that view, hands it to the TTS instance to check, then either pauses or speaks.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.TaskViewState

internal class TaskDetailToggleTts(
    private val taskDetailState: State<TaskDetailState>,
    private val ttsState: MutableState<TTS>,
) : Function0<Unit> {
    override fun invoke() {
        // The spoken text depends on which part of the task is currently shown
        val speechText = when (taskDetailState.value.viewState) {
            TaskViewState.INFO -> taskDetailState.value.task.descriptionTextFormatted
            TaskViewState.TASK -> taskDetailState.value.task.taskTextFormatted
            TaskViewState.FEEDBACK -> {
                // In the feedback view a failed task gets its wrong-answer text read, while any
                // other status gets the regular after-answer text.
                if (taskDetailState.value.task.status == TaskStatus.Failed) {
                    taskDetailState.value.task.afterAnswerWrongFormatted
                } else {
                    taskDetailState.value.task.afterAnswerFormatted
                }
            }
        }
        ttsState.value.checkIfSpeechHasChanged(speechText)

        // Pauses when already speaking and starts speaking otherwise, so repeated taps alternate
        // between the two.
        if (ttsState.value.isSpeaking) ttsState.value.pause() else ttsState.value.speak()
    }


}
