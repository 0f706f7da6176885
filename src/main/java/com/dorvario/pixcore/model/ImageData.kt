/*
 * Describes an image or video file on disk by directory and name, along with its URLs, pixel size,
 * location and rotation, and passes through Android Parcels. Width and height are read from the
 * file header with BitmapFactory bounds decoding, either right away in the file-based constructors
 * or later, when a getter still sees zero. The Parcel constructor and writeToParcel must read and
 * write the fields in the same order.
 */
package com.dorvario.pixcore.model

import android.graphics.BitmapFactory
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import android.webkit.MimeTypeMap
import com.dorvario.core.utils.KParcelable
import com.dorvario.core.utils.UtilStorage
import java.io.File

open class ImageData : KParcelable {
    var fileName = ""
    var fileUrl = ""
    var thumbUrl = ""
    /**
     * The setter adds a trailing separator, so absoluteFilePath can just join the directory and
     * the name. For example, "/sdcard/pics" becomes "/sdcard/pics/". An empty value stays empty,
     * so the path is then just the name.
     */
    var filePath = ""
        set(value) {
            field = value
            if (field.isNotEmpty() && !field.endsWith(File.separator))
                field += File.separator
        }

    var rotation = 0
        private set
    /**
     * A zero here means the size is unknown. Reading it calls initSize, which sets both width and
     * height. If the file is missing, the value stays 0 and every read tries again.
     */
    var width: Int = 0
        get() {
            if (field == 0)
                initSize()
            return field
        }
    var height: Int = 0
        get() {
            if (field == 0)
                initSize()
            return field
        }

    var latitude : Double = 0.0
        protected set
    var longitude : Double = 0.0
        protected set
    var altitude : Double = 0.0
        protected set

    constructor()

    constructor(filePath: String, fileName: String) {
        this.filePath = filePath
        this.fileName = fileName
        initSize()
    }

    constructor(absoluteFilePath: String) : this(File(absoluteFilePath))

    constructor(filePath: String, fileName: String, fileUrl: String) : this(filePath, fileName) {
        this.fileUrl = fileUrl
    }

    constructor(file: File) {
        // File.parent is null for a bare name. The empty fallback skips the separator, so
        // absoluteFilePath returns just the name.
        this.filePath = file.parent ?: ""
        this.fileName = file.name
        initSize()
    }

    constructor(file: File, fileUrl: String) : this(file) {
        this.fileUrl = fileUrl
    }

    /**
     * from [KParcelable]
     */
    constructor(parcel: Parcel) {
        // This order must match writeToParcel exactly, or the fields are read into the wrong
        // properties.
        fileName = parcel.readString() ?: ""
        filePath = parcel.readString() ?: ""
        fileUrl = parcel.readString() ?: ""
        thumbUrl = parcel.readString() ?: ""
        width = parcel.readInt()
        height = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        altitude = parcel.readDouble()
        rotation = parcel.readInt()
    }

    /**
     * A null location leaves the existing coordinates as they are.
     */
    fun setLocation(location: Location?) {
        location?.let {
            latitude = location.latitude
            longitude = location.longitude
            altitude = location.altitude
        }
    }

    fun absoluteFilePath(): String {
        return filePath + fileName
    }

    val file: File get() {
        return File(absoluteFilePath())
    }

    fun exists(): Boolean {
        return file.exists()
    }

    val isVideo: Boolean get() {
        return Companion.isVideo(fileName)
    }

    /**
     * inJustDecodeBounds reads only the image header into options, so no pixel memory is
     * allocated. Nothing changes when the file does not exist.
     */
    protected fun initSize() {
        if (UtilStorage.checkIfFileExists(filePath, fileName)) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath + fileName, options)

            height = options.outHeight
            width = options.outWidth
        }
    }

    open override fun toString(): String {
        var string = ""
        string += "file=" + absoluteFilePath() + ", "
        string += "url=$fileUrl"

        string = "ImageData [" + string + "]"
        return string
    }

    /**
     * from [KParcelable]
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This write order mirrors the Parcel constructor's read order.
        dest.writeString(fileName)
        dest.writeString(filePath)
        dest.writeString(fileUrl)
        dest.writeString(thumbUrl)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(altitude)
        dest.writeInt(rotation)
    }

    /**
     * Only totals above 270 wrap to 0. For example, 270 + 90 gives 0, and 180 + 180 also gives 0.
     * Totals at or below 270, including negative ones, are kept unchanged.
     */
    fun addRotation(rotationAdded: Int) {
        rotation += rotationAdded
        if (rotation > 270)
            rotation = 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageData> = object : Parcelable.Creator<ImageData> {
            override fun createFromParcel(source: Parcel): ImageData {
                return ImageData(source)
            }
            override fun newArray(size: Int): Array<ImageData?> {
                return arrayOfNulls(size)
            }
        }

        fun isVideo(fileName: String = ""): Boolean {
            // This takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
            // whole name is used as the extension. For example, "clip.mp4" gives "mp4", which maps
            // to "video/mp4", so the result is true.
            val suffix = fileName.substring(fileName.lastIndexOf('.') + 1)
            val type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(suffix)
            // Unknown extensions map to null and count as not video.
            return type != null && type.startsWith("video")
        }
    }
}
