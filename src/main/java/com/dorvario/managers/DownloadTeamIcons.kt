/*
 * User list callback. It stores the own team's icon path and thumbnail and collects one icon
 * download per listed user. Users whose URL yields no file are skipped.
 */
package com.dorvario.managers

import com.dorvario.client.RequestClient
import com.dorvario.client.download.FileToDownload
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.responses.UserListResponse

class DownloadTeamIcons(private val successCallback: () -> Unit): ((UserListResponse?) -> Unit) {

    override fun invoke(response: UserListResponse?) {
        val downloadFiles = ArrayList<FileToDownload>()

        if (response != null) {
            EventManager.storeTeamIconPath(response.myTeam.imagePath)
            EventManager.storeTeamIconThumb(response.myTeam.imageThumb)

            val allUsers = response.userList
            allUsers.forEach { user ->
                val userFile = TeamIconFileToDownload.initWithUrl(user.imagePath)
                if (userFile != null) {
                    downloadFiles.add(userFile)
                }
            }
        }

        // The batch is downloaded only when the main event id differs from the current event and
        // there are at most 1000 files. For example, 1000 files are downloaded, while 1001 go
        // straight to success.
        if ((SettingsManager.mainEventId != EventManager.getCurrentEventId()) && (downloadFiles.size < 1001)) {
            RequestClient.downloadFiles(
                LocalizationManager.loadMessageTeamIcon(),
                downloadFiles,
                true
            ) {
                successCallback()
            }
        } else {
            successCallback()
        }
    }

}
