/*
 * Creates downloads of task media from taskMediaUrl plus a relative path into the matching
 * subfolder of the offline task media directory.
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager

class TaskMediaFileToDownload(targetFile: DorvarioFile, fileUrl: String) : FileToDownload(targetFile, fileUrl) {

    companion object {

        /**
         * A null or empty url, or a null result, falls back to EventManager.getTaskPlaceholder().
         */
        fun initWithUrl(taskPartUrl: String?): FileToDownload? {
            return if (taskPartUrl.isNullOrEmpty()) {
                EventManager.getTaskPlaceholder()
            } else {
                // A path without a separator keeps the whole path as the folder name, because
                // substringBeforeLast then returns the full string, e.g. "a.jpg" becomes folder
                // "a.jpg".
                initWithPathAndUrl(
                    SettingsManager.offlineMediaTaskDir + taskPartUrl.substringBeforeLast(DorvarioFile.separator) + DorvarioFile.separator,
                    SettingsManager.taskMediaUrl + taskPartUrl
                ) ?: EventManager.getTaskPlaceholder()
            }
        }

    }

}
