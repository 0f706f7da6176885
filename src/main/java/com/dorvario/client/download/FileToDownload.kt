/*
 * Describes one file to download: its local directory and name, its expected size, its remote URL,
 * and the DorvarioFile at that location. Each constructor sets all five fields. The path-based
 * constructors build the file from directory plus name, while the DorvarioFile constructor adopts
 * a file that may already exist. Download code writes bytes through the internal methods, and
 * callers read the result back as a local path, a URL fallback or Base64 text.
 */
package com.dorvario.client.download

import com.dorvario.DorvarioFile

open class FileToDownload {

    val fileName: String
    val targetDir: String
    val fileSize: Long
    val fileUrl: String
    val dorvarioFile: DorvarioFile

    constructor(fileName: String, targetDir: String, fileSize: Long, fileUrl: String) {
        this.fileName = fileName
        this.targetDir = targetDir
        this.fileSize = fileSize
        this.fileUrl = fileUrl
        // The directory is joined to the name with nothing in between, so targetDir must already
        // end with DorvarioFile.separator, for example "dir/" plus "a.jpg".
        dorvarioFile = DorvarioFile(targetDir + fileName)
    }

    /**
     * Splits a full path at its last separator and adds the separator back onto the directory
     * half, so the primary constructor rebuilds the same path.
     */
    constructor(targetFile: String, fileSize: Long, fileUrl: String) : this(
            targetFile.substringAfterLast(DorvarioFile.separator),
            targetFile.substringBeforeLast(DorvarioFile.separator) + DorvarioFile.separator,
            fileSize,
            fileUrl
    )

    constructor(targetFile: String, fileUrl: String) : this(targetFile, 1L, fileUrl) //Set file size to 1 if File is unknown

    companion object {
        fun initWithPathAndUrl(targetDir: String, url: String): FileToDownload? {
            // An empty URL gives null rather than an object with no usable name.
            if (url.isEmpty()) return null
            // The local file name is the part of the URL after its last DorvarioFile.separator.
            val targetFileName = url.substringAfterLast(DorvarioFile.separator)
            return FileToDownload(DorvarioFile(targetDir + targetFileName), url)
        }
    }

    // Wraps an existing file instead of creating a new one; size falls back to 1 if the file is missing
    constructor(file: DorvarioFile, url: String) {
        fileName = file.fileName
        targetDir = file.filePath
        fileSize = if (file.exists()) file.size else 1L
        fileUrl = url
        dorvarioFile = file
    }


    fun getAbsolutePath() = dorvarioFile.absolutePath


    fun fileExists() = dorvarioFile.exists()


    /**
     * The local absolute path is preferred once the file is on disk; until then callers get the
     * remote URL.
     */
    val urlOfExistingMedia: String
        get() = if (fileExists()) getAbsolutePath() else fileUrl

    /**
     * These internal writers pass straight to dorvarioFile, so any buffering or call-order rule is
     * the one DorvarioFile enforces.
     */
    internal fun writeToFile(byteArray: ByteArray) {
        dorvarioFile.writeToFile(byteArray)
    }

    internal fun startBuffer() {
        dorvarioFile.startBufferedSink()
    }

    internal fun appendToFile(byteArray: ByteArray) {
        dorvarioFile.appendToFile(byteArray)
    }

    internal fun stopBuffer() {
        dorvarioFile.stopBufferedSink()
    }

    /**
     * This has no backing field, so the content is fetched from dorvarioFile on every read.
     */
    val base64Content: String
        get() = dorvarioFile.base64Content

    override fun toString(): String {
        return "FileResponseItem [$dorvarioFile, $fileUrl]"
    }

}
