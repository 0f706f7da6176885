/*
 * Handles a media selection by first pausing the TTS instance the state holds and then passing the
 * chosen index to the view model.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TaskDetailMediaSelect(
    private val taskDetailViewModel: TaskDetailViewModel,
    private val ttsState: MutableState<TTS>,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        ttsState.value.pause()
        taskDetailViewModel.onSelectMedia(index)
    }
}
