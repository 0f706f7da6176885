/*
 * Routes the first file path returned by the camera activity to a task solution or a gallery
 * upload, depending on the media usage type fixed at construction. The photo and video solve types
 * put the path into the task detail view model as user input and then ask it to solve. The gallery
 * types request an upload of the path, show the gallery upload message and have the activity copy
 * the file to external storage. Every other type and null do nothing, and the activity's media
 * usage type is reset after every result, including cancelled ones.
 */
package com.dorvario.tabgame.ui.home

import android.app.Activity
import androidx.activity.result.ActivityResult
import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tasks.MediaUsageType

// Handles the file recorded by the camera, either as a solution or as a gallery upload.
internal class CameraResultHandler(
    private val currentMediaUsageType: MediaUsageType?,
    private val activity: MainActivity
) : Function1<ActivityResult, Unit> {
    override fun invoke(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // An absent extra is treated as an empty list, so a result without media leads only to
            // the reset below.
            val results: ArrayList<String?> =
                activityResult.data?.getStringArrayListExtra(
                    "KEY_RESULT_MEDIA"
                ) ?: ArrayList()
            if (!results.isEmpty()) {
                // Only the first entry is used; a null entry becomes an empty path, which is still
                // passed on.
                val resultFile: String = results.get(0) ?: ""
                Logger.d("MainActivity", "--cameraResult: $resultFile")
                when (currentMediaUsageType) {
                    // Photo and video solutions share one flow: the file path becomes the answer,
                    // and the solve request follows it.
                    MediaUsageType.SOLVE_PHOTO -> {
                        activity.taskDetailViewModel.onUpdateUserInput(resultFile)
                        activity.taskDetailViewModel.onWantToSolveTask()
                    }

                    MediaUsageType.SOLVE_VIDEO -> {
                        activity.taskDetailViewModel.onUpdateUserInput(resultFile)
                        activity.taskDetailViewModel.onWantToSolveTask()
                    }

                    MediaUsageType.GALLERY_PHOTO -> {
                        activity.mainViewModel.onUploadToGallery(resultFile)
                        activity.mainViewModel
                            .onShowMessage(
                                MsgContent(
                                    msg = LocalizationManager.photoUploadSuccessfulGallery()
                                )
                            )
                        // Runs after the upload request and message, with the same path.
                        activity.copyMediaToExternalStorage(resultFile)
                    }

                    MediaUsageType.GALLERY_VIDEO -> {
                        activity.mainViewModel.onUploadToGallery(resultFile)
                        activity.mainViewModel
                            .onShowMessage(
                                MsgContent(
                                    msg = LocalizationManager.photoUploadSuccessfulGallery()
                                )
                            )
                        activity.copyMediaToExternalStorage(resultFile)
                    }

                    // The when lists every enum value plus null, so a new MediaUsageType value
                    // must get a branch here; these types get no handling from a camera result.
                    MediaUsageType.GALLERY_UPLOAD -> {}
                    MediaUsageType.SOLVE_QR -> {}
                    MediaUsageType.CHECKIN_AR -> {}
                    MediaUsageType.CHECKIN_QR -> {}
                    MediaUsageType.CHECKIN_PW -> {}
                    MediaUsageType.SOLVE_AR -> {}
                    null -> {}
                }
            }
        }
        // Outside the RESULT_OK check, so a cancelled capture also clears the pending mode.
        activity.resetMediaUsageType()
    }
}
