/*
 * Creates downloads of solution media from taskSolutionUrl plus a relative path, stored under the
 * media directory in the path's own folder, e.g. "t1/a.jpg" goes under "t1".
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.SettingsManager

class SolutionMediaFileToDownload(targetFile: DorvarioFile, fileUrl: String) : FileToDownload(targetFile, fileUrl) {

    companion object {

        fun initWithUrl(taskPartUrl: String): FileToDownload? {
            return initWithPathAndUrl(
                SettingsManager.getMediaDir() + taskPartUrl.substringBeforeLast(DorvarioFile.separator) + DorvarioFile.separator,
                SettingsManager.taskSolutionUrl + taskPartUrl
            )
        }

    }

}
