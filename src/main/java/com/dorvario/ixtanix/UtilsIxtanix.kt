/*
 * Wraps the Ixtanix AR SDK. It starts the SDK once, opens ARActivity either as a QR scanner or as
 * an AR scanner, and turns the returned activity result into a plain string. It can also queue a
 * sync of remote AR contexts to run after the SDK has loaded its AR database. The caller's
 * onActivityResult passes its arguments to handleQRResult or handleARResult, and only the method
 * whose request code matches returns a value. loadARContentWithRemoteIDs and getLoadingProgress
 * read the SDK instances without a null check, so they rely on the SDK having been started, as
 * startSDK does.
 */
package com.dorvario.ixtanix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.ixtanix.android.vdarsdk.VDARContextPrior
import com.ixtanix.android.vdarsdk.VDARPrior
import com.ixtanix.android.vdarsdk.VDARRemoteController
import com.ixtanix.android.vdarsdk.VDARRemoteController.ObserverUpdateInfo
import com.ixtanix.android.vdarsdk.VDARSDKController

object UtilsIxtanix {
    private const val LOG_TAG = "UtilsIxtanix"

    /**
     * Both scanners open the same ARActivity, so these request codes are the only thing that tells
     * the two results apart in the handle methods.
     */
    private const val REQUEST_QR_CODE = 49374
    private const val REQUEST_AR_CODE = 2223

    val SDKVersion: String
        /**
         * The default getter would compile to getSDKVersion(), which clashes with the function
         * below, so the getter is renamed.
         */
        @JvmName("SDKVersion")
        get() = getSDKVersion()

    fun getSDKVersion(): String = VDARSDKController.getSDKVersion()

    fun startSDK(c: Context) {
        // A non-null controller means the SDK is already running, so repeat calls return at once
        // and never start it a second time.
        if (VDARSDKController.getInstance() != null) {
            return
        }
        VDARSDKController.startSDK(c, c.filesDir.absolutePath + "/arcontent", c.getString(R.string.ixtanix_ar_key))
    }

    fun startQRScanner(activity: Activity?) {
        if (activity == null) return

        try {
            val i = Intent(activity, ARActivity::class.java)
            // The QR flow always turns on code recognition and passes no allowed IDs.
            i.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
            activity.startActivityForResult(i, REQUEST_QR_CODE)
        } catch (ex: Exception) {
            // If the launch fails, the error is logged and swallowed, so the caller simply never
            // receives a result.
            Log.e(LOG_TAG, "", ex)
        }
    }

    fun startQRScanner(fragment: Fragment?) {
        if (fragment == null) return

        try {
            val i = Intent(fragment.context, ARActivity::class.java)
            i.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
            // Launching through the fragment sends the result to the fragment's own
            // onActivityResult rather than to its activity's.
            fragment.startActivityForResult(i, REQUEST_QR_CODE)
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "", ex)
        }
    }

    /**
     * Returns "" for a foreign request code, a non-OK result, null data or a missing extra, so an
     * empty string means no code was scanned.
     */
    fun handleQRResult(requestCode: Int, resultCode: Int, data: Intent?): String {
        var code = ""
        if (requestCode == REQUEST_QR_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("KEY_QR_SCANNED")) {
                code = data.getStringExtra("KEY_QR_SCANNED") ?: ""
            }
        }
        return code
    }

    fun startARScanner(activity: Activity, allowedElement: String, allowCodeRecognition: Boolean) {
        // Wraps the single ID in a one-item list and calls the list overload.
        startARScanner(activity, arrayListOf(allowedElement), allowCodeRecognition)
    }

    fun startARScanner(activity: Activity?, allowedElements: ArrayList<String>, allowCodeRecognition: Boolean) {
        if (activity == null) return

        try {
            val i = Intent(activity, ARActivity::class.java)
            i.putExtra("PARAM_ALLOW_CODE_RECOGNITION", allowCodeRecognition)
            i.putExtra("PARAM_ALLOWED_IDs", allowedElements)
            activity.startActivityForResult(i, REQUEST_AR_CODE)
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "", ex)
        }
    }

    fun handleARResult(requestCode: Int, resultCode: Int, data: Intent?): String {
        var remoteId = ""
        if (requestCode == REQUEST_AR_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("KEY_REMOTE_ID")) {
                remoteId = data.getStringExtra("KEY_REMOTE_ID") ?: ""
            }
            // Logs even when the extra is missing, in which case the logged ID is empty.
            Log.d(LOG_TAG, "Found remoteId: $remoteId")
        }
        return remoteId
    }

    fun loadARContentWithRemoteIDs(remoteIds: List<String>?, callback: (() -> Unit)? = null) {
        Log.d(LOG_TAG, "loadARContentWithRemoteIDs: $remoteIds")
        // For a null or empty list the callback fires at once, so callers still hear back without
        // any sync taking place.
        if (remoteIds.isNullOrEmpty()) {
            callback?.invoke()
            return
        }

        val vdarContextPrior = ArrayList<VDARPrior>()
        // Each ID becomes one VDARContextPrior, and duplicate IDs are not removed.
        remoteIds.forEach {
            vdarContextPrior.add(VDARContextPrior(it))
        }

        // The sync is handed to addNewAfterLoadingTask, so it starts after the AR database has
        // loaded rather than straight away.
        val taskToExecuteAfterARDatabaseLoading = Runnable {
            Log.d(LOG_TAG, "Starting ARModels sync")
            VDARRemoteController.getInstance()
                .syncRemoteContextsAsynchronouslyWithPriors(vdarContextPrior) { _, data ->
                    val info = data as ObserverUpdateInfo
                    // Updates that are not yet complete are ignored. Only a completed update logs
                    // the fetched contexts and the model count and then invokes the callback.
                    if (info.isCompleted) {
                        info.fetchedContexts.forEach {
                            val context = VDARSDKController.getInstance().getContext(it)
                            Log.d(LOG_TAG, "fetchedARModel: ${context.imageHiResURL}")
                        }
                        
                        Log.d(LOG_TAG, "currentARModelsInARDB: ${VDARSDKController.getInstance().nbModelsInDB}")
                        
                        callback?.invoke()
                    }
                }
        }

        VDARSDKController.getInstance().addNewAfterLoadingTask(taskToExecuteAfterARDatabaseLoading)
    }

    fun getLoadingProgress(): Int {
        // toInt() truncates a fractional progress, for example 42.7 becomes 42.
        return VDARRemoteController.getInstance().progress.toInt()
    }
}
