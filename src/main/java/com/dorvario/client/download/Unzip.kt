package com.dorvario.client.download

import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class Unzip(private val mSource: String, private val mDestination: String) {

    companion object {
        private const val LOG_TAG = "Unzip"
    }

    /**
     * Creates the destination root; an empty directory name resolves to mDestination itself.
     */
    init {
        makeDirIfNotExistent("")
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check.
     */
    private fun isInsideDestination(target: File): Boolean {
        val basePath = File(mDestination).canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator stops "/data/out2/x" from matching base "/data/out".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // The destination root itself counts as inside.
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    private fun makeDirIfNotExistent(directory: String) {
        // Plain concatenation, e.g. "/data/out/" + "img" gives "/data/out/img".
        val fileOrDirectory = File(mDestination+ directory)
        if (!isInsideDestination(fileOrDirectory)) {
            Log.w(LOG_TAG, "skipping directory outside of destination: $directory")
            return
        }
        if (!fileOrDirectory.isDirectory) {
            fileOrDirectory.mkdirs()
        }
    }


    fun unpack() {
        var _zipFile = mSource
        var countUnpackedFiles = 0

        var inputStream: FileInputStream? = null

        try  {
            Log.v(LOG_TAG, _zipFile)
            inputStream = FileInputStream(_zipFile)

            val file = ZipFile(_zipFile)
            val enumerator = file.entries()


            while(enumerator.hasMoreElements()) {

                val entry: ZipEntry = enumerator.nextElement()

                val name = entry.name
                // Entries whose path resolves outside the destination are skipped, not extracted.
                if (!isInsideDestination(File(mDestination, name))) {
                    Log.w(LOG_TAG, "skipping entry outside of destination: $name")
                    continue
                }
                val indexOfLastSlash = name.lastIndexOf(File.separator)

                if (indexOfLastSlash != -1) {
                    val dir = name.substring(0, indexOfLastSlash)
                    makeDirIfNotExistent(dir)
                    val fullDir = mDestination + dir
                    if (!File(fullDir).exists()) {
                        Log.w(LOG_TAG, "directory: $fullDir does not exists")
                    }
                }
                Log.d(LOG_TAG, "$countUnpackedFiles: $mDestination${entry.name}")
                // Directory entries are counted too, so this is entries handled, not only files.
                countUnpackedFiles++


                if (!entry.isDirectory) {
                    val outputFile = File(mDestination, entry.name)
                    val inputStream = file.getInputStream(entry)

                    BufferedOutputStream(FileOutputStream(outputFile)).use { fos ->
                        val buffer = ByteArray(4096)
                        var bytesRead = inputStream.read(buffer)
                        // read returns -1 at end of entry; only bytesRead bytes of the buffer are
                        // valid.
                        while (bytesRead != -1) {
                            fos.write(buffer, 0, bytesRead)
                            bytesRead = inputStream.read(buffer)
                        }
                    }
                } else {
                    makeDirIfNotExistent(entry.name)
                }
            }


            inputStream.close()

        } catch (e: Exception) {
            Log.e(LOG_TAG, "", e)
        } finally {
            Log.v(LOG_TAG, "$countUnpackedFiles Files unpacked\n")
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "", e)
                }

            }
        }
    }

}
