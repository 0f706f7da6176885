package com.dorvario.tabgame.utils

import android.opengl.GLES20
import com.dorvario.core.utils.StringHelper
import com.dorvario.pixcore.utils.UtilDrawable
import com.dorvario.tabgame.R
import com.dorvario.tasks.TaskData
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

private const val LOG_TAG = "Utils"

/**
 * This method gets bitmap descriptor for showing a marker in a map.
 * @param filePath The path of the file the bitmap is created from.
 * @return The bitmap descriptor, or the default marker if the bitmap can't be decoded.
 */
fun getBitmapByPath(filePath: String): BitmapDescriptor {
    // The same limit is used for width and height, so the decoded marker bitmap fits within one GL
    // texture.
    val maxTextureSize = getMaxTextureSize()
    val bitmap = UtilDrawable.decodeSampledBitmapFromFile(filePath, maxTextureSize, maxTextureSize)
    return if (bitmap == null) {
        BitmapDescriptorFactory.defaultMarker()
    } else BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * This method extracts the max texture size from OpenGL.
 * @return The max texture size, or 2048 if it can't be determined.
 */
fun getMaxTextureSize(): Float {
    try {
        val maxTextureSizeBuffer = IntArray(1)
        // If no value is written, the buffer stays 0 and the method falls through to 2048.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSizeBuffer, 0)
        val maxTextureSize = maxTextureSizeBuffer[0]
        if (maxTextureSize > 0) return maxTextureSize.toFloat()
    } catch (error: Error) {
    } catch (exception: Exception) {
    }
    return 2048f
}

/**
 * This method converts the task's fallback coin image name to a drawable resource id.
 * @return The resource id, or -1 if it can't be found.
 */

fun getFallbackResId(task: TaskData): Int {
    var resId = -1
    try {
        // A missing name makes !! throw. That is caught like any other exception, and -1 is
        // returned.
        resId = StringHelper.getResourceIdByName(task.fallbackCoinImageName, R.drawable::class.java)!!
    } catch (error: Exception) {

    }
    return resId
}
