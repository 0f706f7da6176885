/*
 * Shows an image, a video thumbnail or a placeholder in the views held by an ImageToLoadSettings,
 * and runs simple local video playback in the same views. loadImage is the entry point: it writes
 * rotation, fileExists, signature and sometimes downloadImage onto the settings object. It then
 * shows a placeholder, asks OnNeedDownload to fetch the media and re-enters itself, or builds a
 * Glide request in loadTheImage. getRequestOptions and stopVideoPlayer read those fields later, so
 * loadImage must run before them. startVideoPlayer and stopVideoPlayer swap between the image view
 * and the video view, and playback completion calls stopVideoPlayer.
 */
package com.dorvario.pixcore.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.MediaController

import androidx.core.content.ContextCompat

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dorvario.core.utils.UtilStorage
import com.dorvario.pixcore.model.ImageData
import com.dorvario.pixcore.model.ImageToLoadSettings

import java.io.UnsupportedEncodingException
import java.security.MessageDigest

/**
 * The type Util glide.
 */
object UtilGlide {
    private val LOG_TAG: String = UtilGlide::class.java.name
    /**
     * Gates only the debug logs; the warnings and the error in this object are written whatever
     * its value.
     */
    var showLogs = false

    /**
     * Load image.
     *
     * @param imageData the image data
     * @param setter    the setter
     */
    @JvmOverloads
    fun loadImage(imageData: ImageData, setter: ImageToLoadSettings, listener: OnGlideLoadListener? = null) {
        // Without an image view nothing is changed and the listener is never called.
        if (setter.imageView == null) return
        setter.imageView?.setBackgroundColor(
            ContextCompat.getColor(setter.context, setter.backgroundColorPreLoading)
        )
        setter.loadingIndicator?.visibility = View.VISIBLE

        // Copied so getRequestOptions adds a RotateTransformation whenever the value is non-zero.
        setter.rotation = imageData.rotation

        val file = imageData.file
        var fileExists = false
        if (UtilStorage.checkIfFileExistsAndIsNotDir(file)) {
            if (setter.downloadImage) {
                // Clearing the flag on the shared settings means later calls with this same
                // settings object will not route to downloadMedia either.
                setter.downloadImage = false
            }

            if (setter.isUseSignature) {
                // The modification time becomes the Glide signature, so a file rewritten on disk
                // gets a new cache key instead of a stale cached image.
                setter.signature = file.lastModified().toString()
            }

            fileExists = true
        }

        if (showLogs) {
            Log.d(LOG_TAG, "--fileExists: $fileExists: $imageData")
            Log.d(LOG_TAG, "--isVideo: " + imageData.isVideo)
        }

        setter.fileExists = fileExists

        // An empty file name skips Glide entirely yet still reports onResourceReady, so callers
        // cannot tell a placeholder from a loaded image.
        if (imageData.fileName.isEmpty()) {
            if (showLogs) Log.d(LOG_TAG, "--fileName is empty: $imageData")

            setter.imageView?.setBackgroundColor(
                ContextCompat.getColor(setter.context, setter.backgroundColorDefault)
            )

            setter.loadingIndicator?.visibility = View.GONE
            setter.videoPlayButton?.visibility = View.GONE
            // A placeHolderRes of 0 means no placeholder, so the view keeps whatever drawable it
            // had.
            if (setter.placeHolderRes != 0) {
                setter.imageView?.setImageDrawable(
                    ContextCompat.getDrawable(setter.context, setter.placeHolderRes)
                )
            }
            listener?.onResourceReady()
            return
        }

        // Routing: local video goes to setUpVideoView and local image to loadTheImage. A missing
        // file goes to downloadMedia when downloadImage is set, or when it is a video and a video
        // view exists (&& binds before ||). Otherwise it is loaded remotely.
        if (fileExists) {
            if (imageData.isVideo) {
                setUpVideoView(imageData, setter, listener)
            } else {
                loadTheImage(imageData, setter, listener)
            }
        } else if (setter.downloadImage || imageData.isVideo && setter.videoView != null) {
            downloadMedia(imageData, setter, listener)
        } else {
            loadTheImage(imageData, setter, listener)
        }
    }

    /**
     * Start video player.
     *
     * @param setter the setter
     */
    fun startVideoPlayer(setter: ImageToLoadSettings, imageData: ImageData) {
        if (setter.videoView == null) return

        setter.videoPlayButton?.visibility = View.GONE
        setter.loadingIndicator?.visibility = View.VISIBLE

        if (!UtilStorage.checkIfFileExistsAndIsNotDir(imageData.file)) {
            setter.videoPlayButton?.visibility = View.VISIBLE
            setter.loadingIndicator?.visibility = View.GONE
        } else {
            startTheVideo(imageData, setter)
        }
    }

    /**
     * Stop video player.
     *
     * @param setter the setter
     */
    fun stopVideoPlayer(setter: ImageToLoadSettings) {
        setter.videoView?.stopPlayback()
        setter.videoView?.visibility = View.GONE
        setter.videoView?.setOnCompletionListener(null)
        setter.imageView?.visibility = View.VISIBLE

        if (setter.fileExists) {
            setter.videoPlayButton?.visibility = View.VISIBLE
        } else {
            setter.videoPlayButton?.visibility = View.GONE
        }

        setter.videoIsPlaying = false
    }

    private fun loadTheImage(imageData: ImageData, setter: ImageToLoadSettings, listener: OnGlideLoadListener?) {
        setter.imageView?.let { imageView ->
            val imagePath = if (setter.fileExists) {
                imageData.absoluteFilePath()
            } else {
                setter.baseUrl + imageData.fileUrl
            }

            if (showLogs) Log.d(LOG_TAG, "--loadTheImage: $imageData")

            // The thumbnail builder is null when thumbUrl is blank; size override is applied after
            // rotation and signature options.
            setter.requestManager.load(imagePath)
                .thumbnail(getThumbRequestBuilder(imageData.thumbUrl, setter, listener))
                .apply(getRequestOptions(setter).checkImageSize(setter))
                .listener(object : RequestListener<Drawable> {
                    // On failure fileExists is reset so stopVideoPlayer later hides the play
                    // button; the caller's listener is not notified. Returning false leaves Glide
                    // to show the error drawable set from placeHolderRes.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (showLogs) Log.d(LOG_TAG, "--onLoadFailed: $imageData", e)

                        setter.imageView?.setBackgroundColor(
                            ContextCompat.getColor(
                                setter.context,
                                setter.backgroundColorDefault
                            )
                        )

                        setter.loadingIndicator?.visibility = View.GONE
                        setter.videoPlayButton?.visibility = View.GONE
                        setter.fileExists = false

                        return false
                    }

                    // Returning false lets Glide put the drawable into the view itself; this
                    // callback only restores the background and indicators.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (showLogs) Log.d(LOG_TAG, "--onResourceReady: $imageData")

                        setter.imageView?.setBackgroundColor(
                            ContextCompat.getColor(setter.context, setter.backgroundColorDefault)
                        )

                        setter.loadingIndicator?.visibility = View.GONE

                        // The play button appears only for videos, after the poster image is in
                        // place.
                        if (imageData.isVideo) {
                            setter.videoPlayButton?.visibility = View.VISIBLE
                        }

                        listener?.onResourceReady()
                        return false
                    }
                })
                .into(imageView)
        }
    }

    /**
     * The callback re-runs the whole loadImage path, which now finds the file on disk and takes
     * the local branch; on failure only the loading indicator is hidden.
     */
    private fun downloadMedia(imageData: ImageData, setter: ImageToLoadSettings, listener: OnGlideLoadListener?) {
        if (showLogs) Log.d(LOG_TAG, "--downloadMedia: $imageData")
        setter.downloadListener?.onNeedDownload(imageData) { downloaded ->
            // Once the media is on disk, run the regular loading path again
            if (downloaded) {
                loadImage(imageData, setter, listener)
            } else {
                setter.loadingIndicator?.visibility = View.GONE
            }
        }
    }

    private fun getThumbRequestBuilder(
        thumbUri: String,
        setter: ImageToLoadSettings,
        listener: OnGlideLoadListener?
    ): RequestBuilder<Drawable>? {
        // A thumbnail is always fetched from baseUrl, with only the size override: no disk cache
        // strategy, signature, rotation or error drawable.
        if (!thumbUri.isBlank()) {
            return setter.requestManager.load(setter.baseUrl + thumbUri)
                .apply(RequestOptions().checkImageSize(setter))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The indicator is hidden as soon as the thumbnail shows, before the full
                        // image is ready.
                        setter.loadingIndicator?.visibility = View.GONE
                        listener?.onThumbReady()
                        return false
                    }
                })
        }

        return null
    }

    private fun getRequestOptions(setter: ImageToLoadSettings): RequestOptions {
        // Options are built in order: disk cache strategy, optional error drawable, signature for
        // local files only, then rotation.
        var requestOptions = RequestOptions().diskCacheStrategy(setter.diskCacheStrategy)

        if (setter.placeHolderRes != 0) requestOptions = requestOptions.error(setter.placeHolderRes)

        // The signature is tied to a local file's modification time, so remote loads never get one
        // even when isUseSignature is set.
        if (setter.isUseSignature && setter.fileExists) {
            val signatureName = setter.signature
            requestOptions = requestOptions.signature(StringSignature(signatureName))
        }

        if (setter.rotation != 0) requestOptions =
            requestOptions.transform(RotateTransformation(setter.rotation.toFloat()))

        return requestOptions
    }

    private fun RequestOptions.checkImageSize(setter: ImageToLoadSettings): RequestOptions {
        // Both sizes must be non-zero: width 300 with height 0 leaves Glide's default sizing.
        return if (setter.width != 0 && setter.height != 0) {
            this.override(setter.width, setter.height)
        } else {
            this
        }
    }

    private fun setUpVideoView(imageData: ImageData, setter: ImageToLoadSettings, listener: OnGlideLoadListener?) {
        // The poster image is loaded first, and the play button is shown before that load
        // finishes.
        loadTheImage(imageData, setter, listener)
        if (showLogs) {
            Log.d(LOG_TAG, "--setUpVideoView: $imageData")
        }
        setter.videoPlayButton?.visibility = View.VISIBLE

        if (setter.videoView != null) {
            val mediaController = MediaController(setter.context)
            // The controller is anchored to the video view so its playback controls appear over
            // it.
            mediaController.setAnchorView(setter.videoView)
            setter.videoView?.setMediaController(mediaController)
        } else {
            Log.w(LOG_TAG, "VIDEO NOT AVAILABLE")
        }
    }

    private fun startTheVideo(imageData: ImageData, setter: ImageToLoadSettings) {
        // When the file is missing both the play button and the indicator are hidden, leaving only
        // the image view visible.
        if (!UtilStorage.checkIfFileExistsAndIsNotDir(imageData.file)) {
            setter.videoPlayButton?.visibility = View.GONE
            setter.loadingIndicator?.visibility = View.GONE

            Log.w(LOG_TAG, "VIDEO DOES NOT EXIST")
        } else {
            val videoUri = Uri.parse(imageData.absoluteFilePath())

            setter.imageView?.visibility = View.GONE
            setter.loadingIndicator?.visibility = View.GONE

            setter.videoView?.apply {
                // When playback ends, stopVideoPlayer restores the image view and the play button.
                setOnCompletionListener { _ ->
                    stopVideoPlayer(setter)
                }

                visibility = View.VISIBLE
                requestFocus()
                // The URI is parsed from a bare absolute path, with no file scheme added.
                setVideoURI(videoUri)
                start()

                setter.videoIsPlaying = true
            }
        }
    }

    /**
     * Rotates each decoded bitmap by a fixed angle, ignoring outWidth, outHeight and the pool.
     * createBitmap with the matrix sizes the result to the rotated bounds, so 90 degrees turns a
     * 400x300 bitmap into 300x400; the last argument enables filtering.
     */
    private class RotateTransformation(private val rotateRotationAngle: Float) :
        BitmapTransformation() {

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {

            val matrix = Matrix()

            matrix.postRotate(rotateRotationAngle)

            return Bitmap.createBitmap(
                toTransform, 0, 0, toTransform.width, toTransform.height,
                matrix, true
            )
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The angle is part of the cache key, for example "rotate90.0", so each rotation of
            // the same source is cached separately.
            messageDigest.update(("rotate$rotateRotationAngle").toByteArray())
        }
    }

    /**
     * A Glide cache key that compares by its string, so two loads of one file with equal
     * modification times share a cache entry.
     */
    private class StringSignature(private val signature: String) : Key {

        override fun equals(other: Any?): Boolean {
            // Null or any other class is unequal before the identity check is reached.
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            if (this === other) {
                return true
            }

            val tempSignature = (other as StringSignature).signature

            return signature == tempSignature
        }

        override fun hashCode(): Int {
            // Uses the same string as equals, so equal signatures hash alike.
            return signature.hashCode()
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            try {
                // The key bytes are the UTF-8 encoding of the signature string.
                messageDigest.update(signature?.toByteArray(charset("UTF-8")))
            } catch (e: UnsupportedEncodingException) {
                Log.e(LOG_TAG, "", e)
            }
        }

        override fun toString(): String {
            return "StringSignature{signature='$signature'}"
        }
    }

    /**
     * Decodes a file on a background thread and sets the result into the image view on the main
     * thread.
     */
    private class LoadImagesAsyncTask(
        private val settings: ImageToLoadSettings,
        private val imagePath: String
    ) :
        AsyncTask<Void, Void, Boolean>() {

        private var drawable: Bitmap? = null

        override fun doInBackground(vararg params: Void?): Boolean? {
            // The file is decoded with 2048 passed as both size limits; the Boolean result is
            // always null.
            drawable = UtilDrawable.decodeSampledBitmapFromFile(imagePath, 2048f, 2048f)
            return null
        }

        override fun onPostExecute(unused: Boolean?) {
            // A failed decode leaves drawable null, which is passed straight to setImageBitmap.
            settings.imageView?.setImageBitmap(drawable)
            settings.loadingIndicator?.visibility = View.GONE
        }
    }

    /**
     * onResourceReady fires after a full load or for an empty file name; onThumbReady fires when
     * the thumbnail shows.
     */
    interface OnGlideLoadListener {
        fun onResourceReady()

        fun onThumbReady()
    }

    interface OnNeedDownload {
        /**
         * The implementer must call onDownloaded: true reruns loadImage, and false only hides the
         * loading indicator.
         */
        fun onNeedDownload(imageData: ImageData, onDownloaded: (Boolean) -> Unit)
    }
}
