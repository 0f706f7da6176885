/*
 * Forwards a new current media position to the view model as given; FullscreenResultHandler makes
 * the same view-model call.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel

internal class MediaPositionUpdater(
    private val taskAutoCheckinViewModel: TaskAutoCheckinViewModel,
) {
    operator fun invoke(mediaPosition: Int) {
        taskAutoCheckinViewModel.onUpdateCurrentMediaPosition(mediaPosition)
    }
}
