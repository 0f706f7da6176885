/*
 * Runs a full-screen camera screen on the VDAR SDK that either reads codes or tracks image
 * contexts, and hands what it finds back to the caller as the activity result. onCreate attaches
 * the activity to the SDK controller singleton, builds the views and turns code recognition on or
 * off from the intent. onResume attaches again, keeps only the allowed context IDs active and
 * listens for sync progress; onPause undoes the listener and unloads everything. A recognised
 * non-special code finishes with KEY_QR_SCANNED. An entered context stores its remote ID in
 * remoteId, which is returned under KEY_REMOTE_ID and finishes the activity on context loss, on
 * resume or on back.
 */
package com.dorvario.ixtanix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.dorvario.core.DorvarioCoreActivity
import com.dorvario.core.callbacks.Callback
import com.ixtanix.android.vdarsdk.VDARAnnotationView
import com.ixtanix.android.vdarsdk.VDARCode
import com.ixtanix.android.vdarsdk.VDARContext
import com.ixtanix.android.vdarsdk.VDARPrior
import com.ixtanix.android.vdarsdk.VDARRemoteController
import com.ixtanix.android.vdarsdk.VDARRemoteControllerListener
import com.ixtanix.android.vdarsdk.VDARSDKController
import com.ixtanix.android.vdarsdk.VDARSDKControllerEventReceiver
import com.ixtanix.android.vdarsdk.camera.DeviceCameraImageSender

import java.io.IOException

class ARActivity : DorvarioCoreActivity(), VDARSDKControllerEventReceiver, VDARRemoteControllerListener {

    companion object {
        private const val LOG_TAG = "ARActivity"
        /**
         * Intent extra holding a string list of the context IDs that stay active; when the extra
         * is absent, no context is touched.
         */
        const val PARAM_ALLOWED_IDs: String = "PARAM_ALLOWED_IDs"
        const val PARAM_ACTIVATE_FIRST: String = "PARAM_ACTIVATE_FIRST"
        const val PARAM_ALLOW_CODE_RECOGNITION: String = "PARAM_ALLOW_CODE_RECOGNITION"
        /**
         * Result extras: KEY_QR_SCANNED carries the scanned code as a URI string, KEY_REMOTE_ID
         * carries the remote ID of the last entered context.
         */
        const val KEY_QR_SCANNED: String = "KEY_QR_SCANNED"
        const val KEY_REMOTE_ID: String = "KEY_REMOTE_ID"
    }

    private var annotationView: VDARAnnotationView? = null
    private var progressSync: ProgressBar? = null
    private var targetFoundBorder: View? = null
    /**
     * Empty until onEnterContext runs and never cleared here, so once a context has been entered,
     * any later check finishes the activity.
     */
    private var remoteId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features and flags are set before setContentView, because a feature request made
        // after content is added is rejected.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The controller is a singleton, so it is pointed at this activity here and again in
        // onResume, and event callbacks start coming to this object.
        VDARSDKController.getInstance().setActivity(this)
        VDARSDKController.getInstance().registerEventReceiver(this)

        // An IOException from building the camera sender is only logged; setup goes on without it.
        try {
            DeviceCameraImageSender()
        } catch (e: IOException) {
            Log.e(LOG_TAG, Log.getStackTraceString(e))
        }

        setContentView(R.layout.ar_activity)

        // The action bar only gets a back arrow and no title; a tap on the arrow goes through
        // onBackPressed and so through the remote ID check.
        setSupportActionBar(findViewById(R.id.ar_toolbar) as Toolbar?)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }

        annotationView = findViewById(R.id.arview) as VDARAnnotationView?
        annotationView?.setAnimationSpeed(1f)

        progressSync = findViewById(R.id.progressbar) as ProgressBar?

        targetFoundBorder = findViewById(R.id.ar_found_border)

        val qrScannerLabel = findViewById<View>(R.id.qr_scanner_view)!!
        val bAllowCodeRecognition =
            getIntent().getBooleanExtra(PARAM_ALLOW_CODE_RECOGNITION, false)
        // The extra defaults to false, so the QR label is shown and codes are read only when the
        // caller asks for it.
        if (bAllowCodeRecognition) {
            VDARSDKController.getInstance().setEnableCodesRecognition(true)
            qrScannerLabel.setVisibility(View.VISIBLE)
        } else {
            VDARSDKController.getInstance().setEnableCodesRecognition(false)
            qrScannerLabel.setVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        VDARSDKController.getInstance().setActivity(this)
        annotationView!!.onResume()
        VDARRemoteController.getInstance().addProgressListener(this)
        // Context filtering is applied again on every resume, after onPause has unloaded
        // everything.
        disableARContext()
        setTargetFoundBorder(View.INVISIBLE)

        // If a context was entered before a pause, resuming finishes right away with its remote
        // ID.
        checkRemoteIdAndFinishIfNotEmpty(null)
    }

    /**
     * Each context ID on the allowed list is un-ignored and every other ID is ignored, e.g.
     * allowed [a] with contexts a,b leaves only a active; an empty list ignores all.
     */
    private fun disableARContext() {
        val intent = getIntent()
        val allowedIds: ArrayList<String?>?
        if (intent != null) {
            allowedIds = intent.getStringArrayListExtra(PARAM_ALLOWED_IDs)
            Log.d(LOG_TAG, "--allowedIds=" + allowedIds)
        } else {
            allowedIds = null
        }

        if (allowedIds != null) {
            val ids = VDARSDKController.getInstance().getAllContextIDs()

            for (id in ids) {
                if (allowedIds.contains(id)) {
                    VDARSDKController.getInstance().setVisionContextIgnored(id, false)
                } else {
                    VDARSDKController.getInstance().setVisionContextIgnored(id, true)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        annotationView!!.onPause()
        VDARRemoteController.getInstance().removeProgressListener(this)
        // Drops all loaded SDK content on every pause; onResume does not reload it here.
        VDARSDKController.getInstance().unloadAll()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no SDK event reaches a destroyed activity.
        VDARSDKController.getInstance().unregisterEventReceiver(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Log.d(LOG_TAG, "--onBackPressed_remoteId: " + remoteId)
        // The default back action runs only when no remote ID is stored; otherwise the activity
        // finishes with the ID as its result.
        checkRemoteIdAndFinishIfNotEmpty(object : Callback {
            override fun call() {
                super@ARActivity.onBackPressed()
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Make sure VDAR SDK knows about the permission request
        VDARSDKController.getInstance().onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (VDARSDKController.getInstance() != null) {
            VDARSDKController.getInstance().releaseMemory()
        }
    }


    override fun onCodesRecognized(codes: ArrayList<VDARCode>) {
        Log.v(LOG_TAG, "Code recognized:")
        Log.v(LOG_TAG, "" + codes)

        // For each non-special code, the code data is parsed as a URI, the border is shown and the
        // activity finishes with the URI string under KEY_QR_SCANNED.
        for (c in codes) {
            if (!c.isSpecialCode()) {
                val codeData = c.getCodeData()
                val encodedURI = Uri.parse(codeData)
                if (encodedURI != null) {
                    setTargetFoundBorder(View.VISIBLE)
                    //return the QR code scanned
                    setResult(
                        RESULT_OK, Intent().putExtra(
                            KEY_QR_SCANNED, encodedURI.toString()
                        )
                    )
                    this.finish()
                }
            }
        }
    }

    override fun onFatalError(errorDescription: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // You should communicate this fatal error to the user ...
                throw NullPointerException(errorDescription)
            }
        })
    }

    // VDARRemoteControllerListener implementation
    override fun onSyncProgress(
        controller: VDARRemoteController, progress: Float, isReady: Boolean, folder: String?
    ) {
        // Custom definition of the progress bar: left th UI clean,
        // i.e. not showing the status bar if no content is being downloaded
        if (progressSync != null) {
            // Progress below 100 is scaled by ten for the bar, e.g. 42.5 becomes 425, and the bar
            // is shown and raised only the first time.
            if (progress < 100) {
                progressSync!!.setProgress((progress * 10).toInt())
                if (progressSync!!.getVisibility() != View.VISIBLE) {
                    progressSync!!.setVisibility(View.VISIBLE)
                    progressSync!!.bringToFront()
                }
            } else {
                // At 100 or more the bar is set to 1000 and hidden once; later calls at 100 find
                // it already at 1000 and do nothing.
                if (progressSync!!.getProgress() < 1000) {
                    progressSync!!.setProgress(1000)
                    progressSync!!.setVisibility(View.INVISIBLE)
                }
            }
        }
    }

    override fun onEnterContext(context: VDARContext) {
        Log.v(LOG_TAG, "Context " + context + " detected.")
        setTargetFoundBorder(View.VISIBLE)
        // Storing the ID does not finish the activity; that waits for onExitContext, a resume or a
        // back press.
        remoteId = context.getRemoteID()
    }

    override fun onExitContext(context: VDARContext) {
        Log.v(LOG_TAG, "Context " + context + " lost.")
        setTargetFoundBorder(View.INVISIBLE)

        // Losing a tracked context ends the screen whenever an ID has been stored.
        checkRemoteIdAndFinishIfNotEmpty(null)
    }

    override fun onTrackingStarted(imageWidth: Int, imageHeight: Int) {
    }

    override fun onPresentAnnotations() {
    }

    override fun onAnnotationsHidden() {
    }

    // VDARSDKControllerEventReceiver implementation
    override fun onRequireSynchronization(priors: ArrayList<VDARPrior>) {
        Log.d(LOG_TAG, "onRequireSynchronization")
    }

    /**
     * Posted through runOnUiThread so SDK callbacks can call it from any thread; on the UI thread
     * it runs at once.
     */
    private fun setTargetFoundBorder(visibility: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                targetFoundBorder!!.setVisibility(visibility)
            }
        })
    }

    /**
     * With no stored ID only the optional callback runs; otherwise the callback is skipped and the
     * activity finishes with RESULT_OK and the ID.
     */
    private fun checkRemoteIdAndFinishIfNotEmpty(callback: Callback?) {
        if (remoteId.length == 0) {
            callback?.call()
            return
        }
        setResult(
            RESULT_OK, Intent().putExtra(
                KEY_REMOTE_ID, remoteId
            )
        )
        finish()
    }
}
