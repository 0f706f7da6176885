/*
 * Shows a just-captured image or video and lets the user confirm or cancel it. The file path comes
 * from the launching intent's extras under KEY_NEW_FILE. onCreate points the shared
 * ImageToLoadSettings at this layout's views and starts loading the file through UtilGlide.
 * onResume wires the play, done and cancel buttons, and onPause stops any video playback. The
 * onResume and onPause steps read settings and imageData, so they depend on onCreate having set
 * both first.
 */
package com.dorvario.camera

import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.dorvario.pixcore.DorvarioPixCoreActivity
import com.dorvario.pixcore.model.ImageData
import com.dorvario.pixcore.model.ImageToLoadSettings
import com.dorvario.pixcore.utils.UtilGlide
import com.github.chrisbanes.photoview.PhotoView

/**
 * Handles the submission of a camera image or video.
 * After performing any necessary processing the caller should be notified via the Activity's result
 */
class Submit : DorvarioPixCoreActivity() {
    private lateinit var settings: ImageToLoadSettings
    /**
     * Stays empty when the intent has no extras or lacks KEY_NEW_FILE; ImageData is then built
     * from an empty path.
     */
    private var filePath: String = ""
    private lateinit var imageData: ImageData

    companion object {
        private const val LOG_TAG = "Submit"

        /**
         * Key used to store the file path of the image/video that has been created
         */
        const val KEY_NEW_FILE = "KEY_NEW_FILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_submit)

        val extras = intent?.extras
        if (extras != null) {
            filePath = extras.getString(KEY_NEW_FILE, "")
        }

        settings = ImageToLoadSettings(
            context = this,
            requestManager = Glide.with(this))

        with(settings) {
            imageView = findViewById<PhotoView>(R.id.submitMedia)
            loadingIndicator = findViewById<ProgressBar>(R.id.submitLoadingIndicator)
            videoView = findViewById<VideoView>(R.id.submitVideo)
            videoPlayButton = findViewById<ImageView>(R.id.submitPlayButton)
            backgroundColorDefault = R.color.black
            backgroundColorPreLoading = R.color.transparent
            isUseSignature = true
        }

        // Built after settings is configured, because loadImage reads the views and colours
        // assigned just above.
        imageData = ImageData(filePath)
        UtilGlide.loadImage(imageData, settings)
    }

    override fun onResume() {
        super.onResume()
        Log.d(LOG_TAG, "--filePath: $filePath")

        // Listeners are set again on every resume, each replacing the previous one on the same
        // view.
        findViewById<ImageView>(R.id.submitPlayButton).setOnClickListener {
            UtilGlide.startVideoPlayer(settings, imageData)
        }

        // If a lookup throws NoSuchFieldError, the error is logged and any listener not yet set is
        // skipped.
        try {
            findViewById<ImageButton>(R.id.submitDone).setOnClickListener {
                Log.d(LOG_TAG, "File confirmed: $filePath")

                // Only the result code is returned; the caller must already know filePath, since
                // it is not put in a result intent.
                setResult(RESULT_OK)
                finish()
            }

            findViewById<ImageButton>(R.id.submitCancel).setOnClickListener { onBackPressed() }
        } catch (er: NoSuchFieldError) {
            Log.e(LOG_TAG, "", er)
        }
    }

    override fun onPause() {
        super.onPause()

        // Only videos have a player to stop; imageData is always set because onCreate runs before
        // onPause.
        if (imageData.isVideo) UtilGlide.stopVideoPlayer(settings)
    }
}
