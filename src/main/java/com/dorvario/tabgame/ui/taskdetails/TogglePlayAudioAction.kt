/*
 * Logs a debug line and then asks the view model to toggle audio playback.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.Logger
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel

internal class TogglePlayAudioAction(
    private val taskAutoCheckinViewModel: TaskAutoCheckinViewModel,
) {
    operator fun invoke() {
        Logger.d("AutoCheckinDialog", "--onTogglePlayAudio")
        taskAutoCheckinViewModel.onTogglePlayAudio()
    }
}
