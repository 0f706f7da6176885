/*
 * Starts the capture step for the media usage type fixed at construction. Both QR types launch
 * ARActivity with code recognition through qrResult. Both AR types go through the activity's
 * checkArLoadingProgress with a launch action and a loading-message action. Password check-in only
 * raises a dialog flag. The photo and video types build a target path from SettingsManager and
 * start OpenCamera through CameraHelper.checkPermissions with cameraResult. Results come back
 * through the three launchers, not through this class.
 */
package com.dorvario.tabgame.ui.home

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorvario.camera.CameraHelper
import com.dorvario.camera.OpenCamera
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tasks.MediaUsageType
import com.dorvario.ixtanix.ARActivity
import kotlinx.coroutines.CoroutineScope

// Opens the scanner, camera or dialog that the current media usage type asks for.
internal class MediaUsageLauncher(
    private val currentMediaUsageType: MediaUsageType?,
    private val context: Context,
    private val qrResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val activity: MainActivity,
    private val arResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val showPasswordDialog: MutableState<Boolean>,
    private val taskDetailState: State<TaskDetailState>,
    private val cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (currentMediaUsageType) {

            MediaUsageType.CHECKIN_QR -> {
                val qrScanningIntent = Intent(context, ARActivity::class.java)
                // The same scanner activity serves AR; this extra turns on code recognition for
                // the QR modes.
                qrScanningIntent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
                qrResult.launch(qrScanningIntent)
            }

            MediaUsageType.CHECKIN_AR -> {
                // The launch is not started here but handed to the activity together with a
                // loading-message action, and the activity's loading check decides which one runs.
                activity.checkArLoadingProgress(
                    ArLaunchAction(context, arResult),
                    ArLoadingMessageAction(activity, currentMediaUsageType)
                )
            }

            MediaUsageType.CHECKIN_PW -> {
                // Setting this Compose state shows the password dialog; nothing is launched and no
                // result launcher is used.
                showPasswordDialog.value = true
            }
            MediaUsageType.SOLVE_QR -> {
                val qrScanningIntent = Intent(context, ARActivity::class.java)
                qrScanningIntent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
                qrResult.launch(qrScanningIntent)
            }

            MediaUsageType.SOLVE_PHOTO -> {
                // Plain string concatenation, so the media directory value must already end with a
                // separator; the file name is derived from the task currently in the detail state.
                val photoFileWithPath =
                    SettingsManager.getMediaDir() + SettingsManager.getNewSolvePhotoFileName(
                        taskDetailState.value.task
                    );
                val intent = Intent(
                    context,
                    OpenCamera::class.java
                )
                // KEY_NEW_FILE gives OpenCamera the target path; KEY_SHOW_SUBMIT is set true in
                // every camera mode here.
                intent.putExtra("KEY_NEW_FILE", photoFileWithPath)
                intent.putExtra("KEY_SHOW_SUBMIT", true)
                // The camera intent is only launched through the action passed to
                // checkPermissions, and each photo or video mode passes its own action class.
                CameraHelper.checkPermissions(
                    context,
                    photoFileWithPath, CameraLaunchAction(cameraResult, intent)
                )
            }

            MediaUsageType.SOLVE_VIDEO -> {
                val videoFileWithPath =
                    SettingsManager.getMediaDir() + SettingsManager.getNewSolveVideoFileName(
                        taskDetailState.value.task
                    );
                val intent = Intent(
                    context,
                    OpenCamera::class.java
                )
                intent.putExtra("KEY_NEW_FILE", videoFileWithPath)
                intent.putExtra("KEY_SHOW_SUBMIT", true)
                // Same flow as the solve photo case, but with the video file name and
                // CameraRetryLaunchAction.
                CameraHelper.checkPermissions(
                    context,
                    videoFileWithPath, CameraRetryLaunchAction(cameraResult, intent)
                )
            }

            MediaUsageType.SOLVE_AR -> {
                // The solution launch action also receives taskDetailState, unlike the check-in
                // launch action.
                activity.checkArLoadingProgress(
                    ArSolutionLaunchAction(context, arResult, taskDetailState),
                    ArLoadingMessageRetryAction(activity, currentMediaUsageType)
                )
            }

            MediaUsageType.GALLERY_PHOTO -> {
                val photoFileWithPath =
                    SettingsManager.getMediaDir() + SettingsManager.getNewPhotoFileName();
                val intent = Intent(
                    context,
                    OpenCamera::class.java
                )
                intent.putExtra("KEY_NEW_FILE", photoFileWithPath)
                intent.putExtra("KEY_SHOW_SUBMIT", true)
                // Gallery modes pass false for the video-switch button key and use file names that
                // are not derived from a task.
                intent.putExtra("KEY_SHOW_VIDEO_SWITCH_BUTTON", false)
                CameraHelper.checkPermissions(
                    context,
                    photoFileWithPath, CameraLaunchFallbackAction(cameraResult, intent)
                )
            }

            MediaUsageType.GALLERY_VIDEO -> {
                val videoFileWithPath =
                    SettingsManager.getMediaDir() + SettingsManager.getNewVideoFileName();
                val intent = Intent(
                    context,
                    OpenCamera::class.java
                )
                intent.putExtra("KEY_NEW_FILE", videoFileWithPath)
                intent.putExtra("KEY_SHOW_SUBMIT", true)
                intent.putExtra("KEY_SHOW_VIDEO_SWITCH_BUTTON", false)
                CameraHelper.checkPermissions(
                    context,
                    videoFileWithPath, CameraLaunchDismissAction(cameraResult, intent)
                )
            }

            MediaUsageType.GALLERY_UPLOAD -> {
                TODO("GALLERY_UPLOAD")
            }

            // With no pending mode, nothing is launched.
            null -> { /* Do nothing */
            }
        }
    }
}
