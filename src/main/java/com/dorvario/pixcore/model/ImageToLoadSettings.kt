/*
 * Holds the options for one Glide image or video load. These cover the target views, an optional
 * download listener, the source URL and storage directory, size, rotation, placeholder and colour
 * resources, cache strategy and signature. Every field is mutable with a default, so callers set
 * only what a load needs.
 */
package com.dorvario.pixcore.model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.pixcore.R
import com.dorvario.pixcore.utils.UtilGlide
import java.io.File

class ImageToLoadSettings (
        val context: Context = DorvarioCoreApplication.getCurrentActivity(),
        val requestManager: RequestManager ) {

    var imageView: ImageView? = null
    var videoView: VideoView? = null
    var videoPlayButton: View? = null
    var loadingIndicator: View? = null
    var downloadListener: UtilGlide.OnNeedDownload? = null

    var loadVideo = false
    var videoIsPlaying = false

    var downloadImage = false
    var baseUrl: String = ""
        set(path) {
            field = path
            if (!field.endsWith(File.separator))
                field += File.separator
        }
    var storagePath: String = ""
        set(path) {
            field = path
            if (!field.endsWith(File.separator))
                field += File.separator
        }
    var width: Int = 0
    var height: Int = 0
    var rotation: Int = 0

    var placeHolderRes: Int = R.drawable.placeholder_v3
    var startingAdapterPosition: Int = -1
    var thumbSizeMultiplier: Float = 1.0f
    var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    var backgroundColorDefault: Int = R.color.transparent
    var backgroundColorPreLoading: Int = R.color.transparent
    var fileExists = true

    var isUseSignature = false
    var signature: String = ""
}
