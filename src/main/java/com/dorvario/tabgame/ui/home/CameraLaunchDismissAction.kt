/*
 * When invoked, it launches the stored camera intent through the result launcher, exactly as
 * CameraLaunchAction does, and does nothing else.
 */
package com.dorvario.tabgame.ui.home

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class CameraLaunchDismissAction(
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val cameraIntent: Intent
): () -> Unit {
    override fun invoke() {
        cameraResult.launch(cameraIntent)
    }
}
