/*
 * Opens OpenCamera to capture a team icon into a path under the team icon directory. The intent is
 * launched only from CameraHelper's permission callback, and whoever registered cameraResult
 * handles the returned ActivityResult.
 */
package com.dorvario.tabgame.ui.welcome

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.dorvario.camera.CameraHelper
import com.dorvario.camera.OpenCamera
import com.dorvario.managers.SettingsManager
import com.dorvario.pixcore.utils.UtilPhoto

/**
 * Open team icon camera.
 */
internal class CameraOpener(
    private val context: Context,
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    /**
     * Team icon camera
     */
    override fun invoke() {
        // The same path goes into the KEY_NEW_FILE extra and to the permission check, so both
        // refer to one file.
        val fileName = SettingsManager.teamIconDir + UtilPhoto.getNewPhotoFileName()

        val intent = Intent(context, OpenCamera::class.java).apply {
            putExtra("KEY_NEW_FILE", fileName)
            putExtra("KEY_SHOW_SUBMIT", true)
        }
        CameraHelper.checkPermissions(context, fileName) { cameraResult.launch(intent) }
    }
}
