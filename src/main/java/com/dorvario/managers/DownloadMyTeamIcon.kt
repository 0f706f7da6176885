/*
 * User list callback. It stores the own team's icon path and thumbnail, then downloads that single
 * icon and calls the success callback once the download call completes.
 */
package com.dorvario.managers

import com.dorvario.client.RequestClient
import com.dorvario.client.download.FileToDownload
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.responses.UserListResponse

class DownloadMyTeamIcon(private val successCallback: () -> Unit): ((UserListResponse?) -> Unit) {

    override fun invoke(response: UserListResponse?) {
        val downloadFile: FileToDownload? = if (response != null) {
            EventManager.storeTeamIconPath(response.myTeam.imagePath)
            EventManager.storeTeamIconThumb(response.myTeam.imageThumb)

            TeamIconFileToDownload.initWithUrl(response.myTeam.imagePath)
        } else {
            null
        }

        RequestClient.downloadSingleFile(
            LocalizationManager.loadMessageTeamIcon(),
            downloadFile,
            true
        ) {
            successCallback()
        }
    }

}
