/*
 * Launches the stored camera intent again through the same result launcher, so a retry reports
 * back to the same callback.
 */
package com.dorvario.tabgame.ui.home

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class CameraRetryLaunchAction(
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val cameraIntent: Intent,
): () -> Unit {
    override fun invoke() {
        cameraResult.launch(cameraIntent)
    }
}
