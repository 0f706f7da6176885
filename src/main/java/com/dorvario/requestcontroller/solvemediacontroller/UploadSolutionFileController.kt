/*
 * Uploads the media file that belongs to a task solution. The upload kind comes from whether
 * solutionMedia names a video, and the loading message follows that same choice. The parameters
 * start from the task controller's set and are marked as a solution upload. They are also stamped
 * with checkTime, carry the task id under the waypointId key and, when a location is known,
 * include its coordinates.
 */
package com.dorvario.requestcontroller.solvemediacontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationManager
import com.dorvario.requestcontroller.ITaskController
import com.dorvario.responses.EmptyResponse
import com.dorvario.system.StringHelper

import kotlinx.serialization.json.JsonObject

class UploadSolutionFileController(
        errorCallback: (response: IErrorResponse?) -> Unit
) : ITaskController<EmptyResponse>(errorCallback) {
    var solutionMedia: String = ""

    override fun getUseCase(): UseCase {
            return if (StringHelper.isVideoFileName(solutionMedia)) {
                UseCase.UPLOAD_VIDEO
            } else {
                UseCase.UPLOAD_IMAGE
            }
    }

    /**
     * Calls getUseCase again, so a video path shows the video message and every other path shows
     * the image message.
     */
    override fun getLoadingMessage(): String = if (getUseCase() == UseCase.UPLOAD_IMAGE) {
            LocalizationManager.loadMessageUploadImage()
        } else {
            LocalizationManager.loadMessageUploadVideo()
        }

    override fun createResponse(jsonObject: JsonObject): EmptyResponse {
        return EmptyResponse(jsonObject)
    }

    // The upload sends waypointId instead of waypointID
    override fun getParamsHolder(): ParamsHolder {
            val holder = super.getParamsHolder()
            holder.setParameter("isSolutionImage", "1")
            holder.setParameter("timestamp", this.checkTime)
            // Removing the key after the base holder is built drops that spelling, so only
            // waypointId is sent.
            holder.removeParameter("waypointID")
            holder.setParameter("waypointId", this.taskId.toString())
            val location = LocationManager.getCurrentLocation()
            if (location != null) {
                holder.setParameter("lat", location.getLatitude().toString())
                holder.setParameter("lng", location.getLongitude().toString())
                holder.setParameter("alt", "0")
            }
            return holder
    }

    override fun getPathOfFileToUpload(): String = this.solutionMedia
}
