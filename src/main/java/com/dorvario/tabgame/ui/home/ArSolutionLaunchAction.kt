/*
 * Click handler that opens ARActivity for a single task's AR solution and returns the outcome
 * through the result launcher.
 */
package com.dorvario.tabgame.ui.home

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.ixtanix.ARActivity

class ArSolutionLaunchAction(
    private val context: Context,
    private val arResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val taskDetailState: State<TaskDetailState>
): () -> Unit {
    override fun invoke() {
        val intent = Intent(context, ARActivity::class.java)
        // The allowed-ids list holds only this task's arSolutionId, and taskDetailState.value is
        // read at click time, so the currently shown task is used.
        intent.putStringArrayListExtra("PARAM_ALLOWED_IDs", arrayListOf(taskDetailState.value.task.arSolutionId))
        arResult.launch(intent)
    }
}
