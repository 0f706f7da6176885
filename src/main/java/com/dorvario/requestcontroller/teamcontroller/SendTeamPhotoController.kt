/*
 * Uploads the team photo at teamPhotoPath through the base controller's file-upload hook. If the
 * request is queued offline, that path is stored as the local team icon and further photo changes
 * are disabled.
 */
package com.dorvario.requestcontroller.teamcontroller

import com.dorvario.client.UseCase
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

class SendTeamPhotoController : AbstractSendTeamDataController() {
    var teamPhotoPath = ""

    override fun getUseCase(): UseCase = UseCase.UPLOAD_TEAM_PHOTO

    override fun getLoadingMessage(): String = LocalizationManager.loadMessageSetTeamPhoto()

    override fun onRequestAddedToOfflineQueue() {
        EventManager.storeTeamIconPath(teamPhotoPath)
        EventManager.setMayChangePhoto(false)
    }

    override fun getPathOfFileToUpload(): String {
        return teamPhotoPath
    }
}
