/*
 * Opens the fullscreen image viewer when a media item has been selected and the viewer is not
 * already marked as showing. It reads the current TaskAutoCheckinState and sets the fullscreen
 * flag in the view model. It then launches FullScreenImageViewerActivity through the supplied
 * result launcher, passing the selected position and the task's media list;
 * FullscreenResultHandler later clears both.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinState
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel

internal class FullscreenLaunchEffect(
    private val taskAutoCheckinViewModel: TaskAutoCheckinViewModel,
    private val context: Context,
    private val rememberFullscreenLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val taskState: State<TaskAutoCheckinState>,
) {
    suspend operator fun invoke() {
        // A position of -1 means nothing is selected, and the flag check stops a second launch
        // while the same selection is still held.
        if (taskState.value.selectedMediaPosition != -1 && !taskState.value.shouldShowFullscreenMedia) {
            taskAutoCheckinViewModel.onSetShowingFullscreenMedia(true)
            val intent = Intent(context, FullScreenImageViewerActivity::class.java).apply {
                putExtra("position", taskState.value.selectedMediaPosition)
                putStringArrayListExtra("taskImages", taskState.value.taskMedia)
            }
            rememberFullscreenLauncher.launch(intent)
        }
    }
}
