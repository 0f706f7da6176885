/*
 * Launches the stored camera intent through the result launcher when invoked; the result returns
 * to that launcher's registered callback.
 */
package com.dorvario.tabgame.ui.home

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class CameraLaunchFallbackAction(
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val cameraIntent: Intent,
): () -> Unit {
    override fun invoke() {
        cameraResult.launch(cameraIntent)
    }
}
