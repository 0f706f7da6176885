/*
 * Selects a media item by position in the view model.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel

internal class MediaSelector(
    private val taskAutoCheckinViewModel: TaskAutoCheckinViewModel,
    private val tts: MutableState<TTS>,
) {
    operator fun invoke(mediaPosition: Int) {
        // Narration is paused before the selection changes, and FullscreenLaunchEffect may turn
        // that selection into the fullscreen viewer.
        tts.value.pause()
        taskAutoCheckinViewModel.onSelectMedia(mediaPosition)
    }
}
