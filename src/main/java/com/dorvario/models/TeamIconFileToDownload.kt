/*
 * Creates downloads for team icons. initWithUrl targets SettingsManager.teamIconDir and returns
 * whatever FileToDownload.initWithPathAndUrl gives, which may be null.
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.SettingsManager

class TeamIconFileToDownload: FileToDownload {

    constructor(targetFile: DorvarioFile, fileUrl: String) : super(targetFile, fileUrl)

    companion object {
        fun initWithUrl(url: String): FileToDownload? {
            return FileToDownload.initWithPathAndUrl(SettingsManager.teamIconDir, url)
        }
    }
}
