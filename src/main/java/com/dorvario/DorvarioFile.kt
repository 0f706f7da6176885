/*
 * Wraps a path as a java.io.File for existence checks, path parts, recursive deletion, logging and
 * writing. Writing runs startBufferedSink, appendToFile, stopBufferedSink in that order: start
 * recreates the file and opens an okio sink held in bufferedSink, append writes to it, stop closes
 * and clears it. writeToFile runs all three steps. A zero-byte regular file counts as absent in
 * exists(), and create() and delete() inherit that rule.
 */
package com.dorvario

import android.graphics.drawable.Drawable

import java.io.File

import okio.BufferedSink
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

class DorvarioFile(path: String) {

    val file = File(path)

    var bufferedSink: BufferedSink? = null

    /**
     * Versucht das Bild zu laden und gibt eine Drawable zurück
     * @param defaultDrawable wird zurückgegeben, wenn die Datei nicht gefunden wurde
     */
    @JvmOverloads
    fun getDrawable(defaultDrawable: Drawable? = null): Drawable? {
        return if (exists()){
            Drawable.createFromPath(absolutePath)
        } else defaultDrawable
    }

    val fileName: String get() {
        return file.name ?: ""
    }

    val filePath: String get() {
        // Parent directory plus a trailing separator, e.g. "/a/b/c.png" gives "/a/b/"; with no
        // parent the result is only the separator.
        return "${file.parent ?: ""}$separator"
    }

    val absolutePath: String get() {
        return file.absolutePath ?: ""
    }

    val pathWithoutExtension: String get() {
        return "$filePath${file.nameWithoutExtension}"
    }

    val extension: String get() {
        // With no dot in the name the whole name comes back, e.g. "readme" yields "readme".
        return fileName.substringAfterLast(".")
    }

    val byteArray: ByteArray get() {
        return file.readBytes()
    }

    val size: Long get() {
        return file.length()
    }

    fun exists(): Boolean {
        // Directories always count; files only when present and larger than 0 bytes, since &&
        // binds tighter than ||.
        return isDirectory() || file.exists() && (size > 0)
    }

    fun isDirectory(): Boolean {
        return file.isDirectory
    }

    /**
     * Erstellt den Pfad, wenn er nicht exisitiert
     * @param fileDir: OS-Pfad (z.B. "/dorvario/stuff/bilder")
     */
    fun makeDirs(fileDir: String = filePath): Boolean {
        val f = File(fileDir)
        // An existing path returns true even if it is a regular file, not a directory.
        return if (!f.exists()) {
            f.mkdirs()
        } else true
    }

    fun create(): Boolean {
        if (!exists()) {
            return file.createNewFile()
        }
        return true
    }

    internal fun writeToFile(byteArray: ByteArray) {
        delete() //erstmal löschen
        startBufferedSink() //Dateieindring musst auf den 0 Wert kommen
        try {
            // The finally block closes the sink even when the write throws.
            appendToFile(byteArray)
        } finally {
            stopBufferedSink()
        }
    }

    internal fun startBufferedSink() {
        delete()
        makeDirs()
        create()
        // The sink opens the file from length 0, so appended bytes form the whole content.
        bufferedSink = FileSystem.SYSTEM.sink(absolutePath.toPath()).buffer()
    }

    internal fun appendToFile(byteArray: ByteArray) {
        // Does nothing while no sink is open, i.e. before startBufferedSink or after
        // stopBufferedSink.
        bufferedSink?.write(byteArray)
    }

    internal fun stopBufferedSink() {
        bufferedSink?.close()
        bufferedSink = null
    }


    fun delete() {
        // A zero-byte file is kept, because exists() reports false for it.
        if (exists()) {
            delete(file)
        }
    }

    private fun delete(file: File) {
        if (file.exists()) {
            // Children go first because File.delete cannot remove a non-empty directory.
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    if (it.isDirectory) {
                        delete(it)
                    } else {
                        it.delete()
                    }
                }
            }
            file.delete()
        }
    }

    val base64Content: String get() {
        return "file://$absolutePath"
    }

    /**
     * Recursively iterate files and directories and log file path + size
     */
    fun logFilesRecursive() {
        Logger.d(TAG, "--logFilesRecursive: $this")
        logFiles(file)
    }

    private fun logFiles(files: File) {
        if (files.exists() && files.isDirectory) {
            val children = files.listFiles() ?: arrayOf()
            for (child in children) {
                if (child.isDirectory) {
                    logFiles(child)
                } else {
                    // Sizes over 1000 bytes show as whole KB by integer division by 1024, e.g.
                    // 1500 gives "1 KB"; smaller ones show in bytes.
                    val size = if (child.length() > 1000) "${child.length() / 1024} KB" else "${child.length()} B"
                    Logger.d(TAG, "--File: ${child.absolutePath} \t[$size]")
                }
            }
        }
    }

    override fun toString(): String {
        // Same size rule as logFiles, e.g. 2048 bytes gives "2 KB".
        val sizeString = if (size > 1000) "${size/1024} KB" else "$size B"
        return "DorvarioFile [path=$absolutePath, size=$sizeString, exists=${exists()}]"
    }

    companion object {
        private const val TAG = "DorvarioFileAndroid"

        val separator: String = File.separator
    }
}
