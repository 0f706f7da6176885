/*
 * Logs a debug line, then forwards the tap to the view model's audio play toggle.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.Logger
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TaskDetailTogglePlayAudio(
    private val taskDetailViewModel: TaskDetailViewModel,
) : Function0<Unit> {
    override fun invoke() {
        Logger.d("TaskDetailScreen", "--onTogglePlayAudio")
        taskDetailViewModel.onTogglePlayAudio()
    }
}
