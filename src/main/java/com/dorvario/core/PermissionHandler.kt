/*
 * Requests runtime permissions and routes the answer to a success or a failure callback. Each
 * public request method either answers at once, when the permission is already held or scoped
 * storage makes the storage permission unneeded, or stores its callback pair in pending under a
 * fixed request code and asks the system. The activity must then pass its result to
 * onRequestPermissionsResult with that code, which removes the pair and calls one of the two.
 * Pending is per instance, so the handler that made a request must also receive its result.
 */
package com.dorvario.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dorvario.core.callbacks.Callback

/**
 * Asks for runtime permissions and calls back once the answer is known. The activity hands the
 * result of its request over through [onRequestPermissionsResult].
 */
class PermissionHandler {

    /**
     * Callbacks waiting for an answer, keyed by request code: first is success, second is failure.
     * A second request with the same code before the first is answered overwrites the earlier
     * pair, so only the latest callbacks run.
     */
    private val pending = HashMap<Int, Pair<Callback?, Callback?>>()

    fun requestCameraPermission(activity: Activity, callbackSuccess: Callback?, callbackFailed: Callback?) {
        request(activity, REQUEST_CAMERA, arrayOf(Manifest.permission.CAMERA), callbackSuccess, callbackFailed)
    }

    /**
     * With scoped storage the app needs no permission to write its own media.
     */
    fun requestStoragePermission(activity: Activity, callbackSuccess: Callback?, callbackFailed: Callback?) {
        if (useScopedStorage()) {
            callbackSuccess?.call()
            return
        }
        request(activity, REQUEST_STORAGE, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), callbackSuccess, callbackFailed)
    }

    fun requestRecordAudioPermission(activity: Activity, callbackSuccess: Callback?, callbackFailed: Callback?) {
        request(activity, REQUEST_RECORD_AUDIO, arrayOf(Manifest.permission.RECORD_AUDIO), callbackSuccess, callbackFailed)
    }

    fun requestLocationPermission(activity: Activity, callbackSuccess: Callback?, callbackFailed: Callback?) {
        // Unlike the all-granted check in request, this shortcut succeeds when either fine or
        // coarse location is held, so holding only coarse never shows a dialog.
        if (checkSelfPermissionLocation(activity)) {
            callbackSuccess?.call()
            return
        }
        request(activity, REQUEST_LOCATION,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            callbackSuccess, callbackFailed)
    }

    private fun request(activity: Activity, requestCode: Int, permissions: Array<String>,
                        callbackSuccess: Callback?, callbackFailed: Callback?) {
        // When every permission is already granted, success runs synchronously and nothing is
        // stored. Otherwise the pair is stored before asking, so the result can find it.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callbackSuccess?.call()
            return
        }
        pending[requestCode] = Pair(callbackSuccess, callbackFailed)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Location counts as granted when any of its permissions is (coarse is enough); the others
     * need every one asked for.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // A code with no stored pair is ignored. Because the entry is removed, a repeated result
        // for the same code calls nothing.
        val callbacks = pending.remove(requestCode) ?: return
        // An empty grantResults counts as denied. Example: location with results [DENIED, GRANTED]
        // is granted through any. For the other codes, a single DENIED entry fails the request.
        val granted = grantResults.isNotEmpty() && if (requestCode == REQUEST_LOCATION) {
            grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        } else {
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        }
        if (granted) callbacks.first?.call() else callbacks.second?.call()
    }

    /**
     * Codes must stay distinct, because they key pending and identify which request a result
     * answers.
     */
    companion object {
        const val REQUEST_CAMERA = 101
        const val REQUEST_STORAGE = 102
        const val REQUEST_RECORD_AUDIO = 103
        const val REQUEST_LOCATION = 104

        @JvmStatic
        fun checkSelfPermissionLocation(context: Context?): Boolean {
            // A null context counts as not granted.
            if (context == null) return false
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * From Android 10 media goes through MediaStore instead of file paths.
         */
        @JvmStatic
        fun useScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
