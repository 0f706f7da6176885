/*
 * Builds the upload request for a gallery file. The use case comes from whether filePath names a
 * video, and the reply is parsed as an EmptyResponse. The base controller's parameters are
 * extended with a non-solution flag, the current server time and, when a location is known, its
 * coordinates. getPathOfFileToUpload returns filePath as the file to send.
 */
package com.dorvario.requestcontroller.gallerycontroller

import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EmptyResponse
import com.dorvario.system.StringHelper

import kotlinx.serialization.json.JsonObject

class UploadGalleryController(
        var filePath: String = ""
) : BaseRequestController<EmptyResponse>() {

    override fun getUseCase(): UseCase {
            // A path that StringHelper reports as a video goes up as UPLOAD_VIDEO; any other path,
            // including the empty default, goes up as UPLOAD_IMAGE.
            return if (StringHelper.isVideoFileName(filePath)) {
                UseCase.UPLOAD_VIDEO
            } else {
                UseCase.UPLOAD_IMAGE
            }
    }

    override fun getLoadingMessage(): String {
            return LocalizationManager.loadMessageUploadImage()
    }

    override fun createResponse(jsonObject: JsonObject): EmptyResponse {
        return EmptyResponse(jsonObject)
    }

    override fun onRequestAddedToOfflineQueue() {}

    override fun getPathOfFileToUpload(): String = this.filePath

    override fun getParamsHolder(): ParamsHolder {
            val holder = super.getParamsHolder()
            holder.setParameter("isSolutionImage", "0")
            holder.setParameter("timestamp", EventManager.getCurrentServerTimeAsString())
            val location = LocationManager.getCurrentLocation()
            // With no location fix, the lat, lng and alt keys are left out entirely; alt is always
            // "0".
            if (location != null) {
                holder.setParameter("lat", location.getLatitude().toString())
                holder.setParameter("lng", location.getLongitude().toString())
                holder.setParameter("alt", "0")
            }
            return holder
    }

}
