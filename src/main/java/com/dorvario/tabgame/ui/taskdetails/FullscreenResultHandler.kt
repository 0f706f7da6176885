/*
 * Processes the fullscreen viewer's result by storing the returned media position, clearing the
 * selection and dropping the fullscreen flag.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.activity.result.ActivityResult
import com.dorvario.Logger
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel

internal class FullscreenResultHandler(
    private val taskAutoCheckinViewModel: TaskAutoCheckinViewModel,
) {
    operator fun invoke(result: ActivityResult) {
        // A missing result intent or a missing extra both fall back to position 0.
        val currentMediaPosition = result.data?.getIntExtra("position", 0) ?: 0
        Logger.d("AutoCheckinDialog", "--currentMediaPosition: $currentMediaPosition")
        taskAutoCheckinViewModel.onUpdateCurrentMediaPosition(currentMediaPosition)
        // Resetting to -1 keeps FullscreenLaunchEffect from reopening the viewer.
        taskAutoCheckinViewModel.onSelectMedia(-1)
        taskAutoCheckinViewModel.onSetShowingFullscreenMedia(false)
    }
}
