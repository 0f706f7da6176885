/*
 * Starts OpenCamera for a team icon photo whose target path is the team icon directory joined with
 * a generated photo file name, with KEY_SHOW_SUBMIT set to true.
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
 * Open team icon camera, the same way as [CameraOpener].
 */
internal class CameraOpenerAlt(
    private val context: Context,
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    /**
     * Team icon camera
     */
    override fun invoke() {
        // The path is built anew on each invoke, and the same string is used for the intent extra
        // and the permission check.
        val fileName = SettingsManager.teamIconDir + UtilPhoto.getNewPhotoFileName()

        val intent = Intent(context, OpenCamera::class.java).apply {
            putExtra("KEY_NEW_FILE", fileName)
            putExtra("KEY_SHOW_SUBMIT", true)
        }
        // Nothing starts unless CameraHelper calls this callback back.
        CameraHelper.checkPermissions(context, fileName) { cameraResult.launch(intent) }
    }
}
