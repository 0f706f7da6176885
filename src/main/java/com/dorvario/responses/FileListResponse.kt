/*
 * Turns the data element's "fileList" array into FileToDownload entries, one per element, all
 * sharing the filePath passed to the constructor; a missing or empty array leaves filesList empty.
 */
package com.dorvario.responses

import com.dorvario.client.download.FileToDownload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

private const val LOG_TAG = "FileListResponse"

class FileListResponse(jsonObject: JsonObject, filePath: String) : SuccessResponse(jsonObject) {
    val filesList = ArrayList<FileToDownload>()

    init {
        val array = getArray(dataElement, "fileList")
        if (array != null && array.size > 0) {
            for (file in array) {
                val fileName = getString(file.jsonObject, "fname")
                val fileSize = getLong(file.jsonObject, "fsize")
                val fileOrigin = getString(file.jsonObject, "fwoher")
                // Each element must be a JSON object, because the jsonObject accessor throws for
                // any other element type.
                filesList.add(FileToDownload(fileName, filePath, fileSize, fileOrigin))
            }
        }
    }
}
