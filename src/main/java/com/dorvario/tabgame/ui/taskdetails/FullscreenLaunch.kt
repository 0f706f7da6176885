/*
 * Opens the fullscreen media viewer activity for the selected media item, after marking fullscreen
 * as showing and stopping the task countdown.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal fun launchFullscreenViewer(
    taskDetailViewModel: TaskDetailViewModel,
    context: Context,
    rememberFullscreenLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    taskDetailState: State<TaskDetailState>
) {
    // A position of -1 means no media is selected, and the fullscreen flag keeps a second viewer
    // from launching while one is already open.
    if (taskDetailState.value.selectedMediaPosition != -1 && !taskDetailState.value.shouldShowFullscreenMedia) {
        taskDetailViewModel.onSetShowingFullscreenMedia(true)
        taskDetailViewModel.onStopTaskCountdownTimer()
        val intent = Intent(context, FullScreenImageViewerActivity::class.java)
        // The viewer gets the selected index as "position" and the whole media list as
        // "taskImages", so the index refers into that list.
        intent.putExtra("position", taskDetailState.value.selectedMediaPosition)
        intent.putStringArrayListExtra("taskImages", taskDetailState.value.taskMedia)
        rememberFullscreenLauncher.launch(intent)
    }
}
