package com.dorvario.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.utils.UtilStorage
import com.dorvario.pixcore.DorvarioPixCoreActivity
import com.dorvario.pixcore.model.ImageData

object CameraHelper {

    /**
     * The request code is shared by both startCamera overloads and by handleActivityResult. A
     * result that carries any other request code yields an empty list.
     */
    private const val REQUEST_CODE = 4321
    private const val LOG_TAG = "CameraHelper"

    // Take single photo or video
    fun startCameraForSingleFile(activity: DorvarioPixCoreActivity?, filePath: String, showSubmit: Boolean) {
        // Permissions are gathered first. The intent is built and launched only from the final
        // grant callback.
        checkPermissions(activity, filePath) {
            startCamera(activity, createIntent(activity, filePath, showSubmit))
        }
    }

    fun startCameraForSingleFile(fragment: Fragment?, filePath: String, showSubmit: Boolean) {
        // Permission requests go through the hosting activity, not the fragment. A detached
        // fragment gives null here, so no request is made and nothing launches.
        checkPermissions(fragment?.activity, filePath) {
            startCamera(fragment, createIntent(fragment?.context, filePath, showSubmit))
        }
    }

    // Take multiple photos, or single/multiple video
    fun startCameraForMultipleFiles(activity: DorvarioPixCoreActivity?, targetFolder: String, showVideo: Boolean, showSubmit: Boolean, imageCounterOffset: Int = 0) {
        // The target folder stands in for the file path, so the private-dir prefix test and the
        // ImageData.isVideo test both run against the folder string.
        checkPermissions(activity, targetFolder) {
            startCamera(activity, createMultiIntent(activity, targetFolder, showVideo, showSubmit, imageCounterOffset))
        }
    }

    fun startCameraForMultipleFiles(fragment: Fragment?, targetFolder: String, showVideo: Boolean, showSubmit: Boolean, imageCounterOffset: Int = 0) {
        checkPermissions(fragment?.activity, targetFolder) {
            startCamera(fragment, createMultiIntent(fragment?.context, targetFolder, showVideo, showSubmit, imageCounterOffset))
        }
    }

    // Create intent
    internal fun createIntent(context: Context?, filePath: String, showSubmit: Boolean): Intent {
        // Single-file mode sends KEY_NEW_FILE. The multi-file builder below sends
        // KEY_TARGET_FOLDER instead, and both send KEY_SHOW_SUBMIT.
        return Intent(context, OpenCamera::class.java).apply {
            putExtra("KEY_NEW_FILE", filePath)
            putExtra("KEY_SHOW_SUBMIT", showSubmit)
        }
    }

    internal fun createMultiIntent(context: Context?, targetFolder: String, showVideo: Boolean, showSubmit: Boolean, imageCounterOffset: Int = 0): Intent {
        return Intent(context, OpenCamera::class.java).apply {
            putExtra("KEY_TARGET_FOLDER", targetFolder)
            putExtra("KEY_SHOW_VIDEO_SWITCH_BUTTON", showVideo)
            putExtra("KEY_SHOW_SUBMIT", showSubmit)
            // imageCounterOffset defaults to 0 and is passed on unchanged as an Int extra.
            putExtra("KEY_IMAGE_COUNT_OFFSET", imageCounterOffset)
        }
    }

    // Checks
    fun checkPermissions(context: Context?, filePath: String, callback: () -> Unit) {
        // The chain runs storage first, then camera, then microphone for video paths only. Each
        // step starts only inside the previous step's grant callback, so the callback runs only
        // after every needed step has called back.
        checkStoragePermission(context, filePath) {
            checkCameraPermission(context) {
                // Do we need microphone for video?
                if (ImageData.isVideo(filePath)) {
                    // Video needs microphone
                    checkMicrophonePermission(context) {
                        callback()
                    }
                } else {
                    callback()
                }
            }
        }
    }

    private fun checkStoragePermission(context: Context?, filePath: String, callback: () -> Unit) {
        // Check required storage permission only if our file is not in our app's private cache folder, otherwise it is not required
        val privateDir = UtilStorage.getPrivateDir(DorvarioCoreApplication.getAppContext())
        if (!filePath.startsWith(privateDir)) {
            // If no DorvarioPixCoreActivity can be resolved, the safe call skips the request and the
            // callback never runs, so the camera silently stays closed.
            getDorvarioPixCoreActivity(context)?.requestStoragePermission({
                callback()
            }, null)
        } else {
            callback()
        }
    }

    internal fun checkCameraPermission(context: Context?, callback: () -> Unit) {
        // The second argument is passed as null, so the callback given here runs only through the
        // grant lambda.
        getDorvarioPixCoreActivity(context)?.requestCameraPermission({
            callback()
        }, null)
    }

    internal fun checkMicrophonePermission(context: Context?, callback: () -> Unit) {
        getDorvarioPixCoreActivity(context)?.requestRecordAudioPermission({
            callback()
        }, null)
    }

    private fun getDorvarioPixCoreActivity(context: Context?): DorvarioPixCoreActivity? {
        // Resolution uses the context itself if it is a DorvarioPixCoreActivity. Otherwise it uses
        // the application's current activity when that has this type, and returns null if neither
        // does.
        return when (context) {
            is DorvarioPixCoreActivity -> {
                context
            }
            is Fragment -> {
                if (context.activity is DorvarioPixCoreActivity) {
                    context.activity as DorvarioPixCoreActivity
                } else {
                    // Falls back to the app's current activity. This yields null if that activity
                    // is not an DorvarioPixCoreActivity.
                    DorvarioCoreApplication.getCurrentActivity() as? DorvarioPixCoreActivity
                }
            }
            else -> {
                DorvarioCoreApplication.getCurrentActivity() as? DorvarioPixCoreActivity
            }
        }
    }

    // Taking images, or video
    private fun startCamera(activity: DorvarioPixCoreActivity?, intent: Intent) {
        // Camera permission is requested again right before launch, even though checkPermissions
        // has already asked for it. The intent starts only from this grant callback.
        checkCameraPermission(activity) {
            activity?.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private fun startCamera(fragment: Fragment?, intent: Intent) {
        checkCameraPermission(fragment?.activity) {
            // The activity launches the camera, so the result arrives in the activity's
            // onActivityResult, not the fragment's. It must be passed to handleActivityResult from
            // there.
            fragment?.activity?.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    // Handling result
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): ArrayList<String> {
        // Check if image was taken
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("KEY_RESULT_MEDIA")) {
            // Single or multiple image files were taken
            val imageResult = data.getStringArrayListExtra("KEY_RESULT_MEDIA") ?: ArrayList()
            // If the extra is present but holds null, it becomes an empty list rather than a null
            // return.
            Log.d(LOG_TAG, "Images taken: $imageResult")
            return imageResult
        }
        // Every other case returns a new empty list, so callers never receive null. This covers a
        // wrong request code, a cancelled result, missing data and a missing extra.
        return ArrayList()
    }

}
