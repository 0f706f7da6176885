/*
 * Click handler that launches the stored camera intent through the result launcher, so the result
 * returns to the launcher's callback.
 */
package com.dorvario.tabgame.ui.home

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class CameraLaunchAction(
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val cameraIntent: Intent
): () -> Unit {
    override fun invoke() {
        cameraResult.launch(cameraIntent)
    }
}
