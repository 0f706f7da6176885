/*
 * Uploads one image or video file for a gadget. Callers go through activate, which stores the team
 * list and the callbacks before calling sendRequest. When the request is queued offline, those
 * stored values are used to activate the gadget. The upload carries a server timestamp, plus the
 * device position when one is known.
 */
package com.dorvario.requestcontroller.gadget

import com.dorvario.DorvarioFile
import com.dorvario.client.ParamsHolder
import com.dorvario.client.UseCase
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.gadgets.Gadget
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.Location
import com.dorvario.managers.LocationManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.EmptyResponse
import com.dorvario.system.StringHelper

import kotlinx.serialization.json.JsonObject

class UploadGadgetMediaController(
	private val gadget: Gadget,
	private val filePath: String
	) : BaseRequestController<EmptyResponse>() {

	//shared in a class variable so they are available when onRequestAddedToOfflineQueue is called
	private var myTargetTeamIds = listOf<Long>()
	/**
	 * Until activate runs, these callbacks do nothing and the team list is empty, so a queue event
	 * before activation passes no teams to GadgetManager.
	 */
	private var myOnActivated: () -> Unit = {}
	private var myOnError: (ErrorResponse?) -> Unit = {}

	/**
	 * Convenience overload for single team.
	 */
	fun activate(
		targetTeamId: Long,
		onActivated: () -> Unit,
		onError: (ErrorResponse?) -> Unit
	) {
		activate(listOf(targetTeamId), onActivated, onError)
	}

	/**
	 * Activate this gadget for the specified teams.
	 */
	fun activate(
		targetTeamIds: List<Long>,
		onActivated: () -> Unit,
		onError: (ErrorResponse?) -> Unit
	) {

		myTargetTeamIds = targetTeamIds
		myOnActivated = onActivated
		myOnError = onError

		sendRequest()
	}

	override fun getUseCase(): UseCase {

		// The file name alone chooses between video and image upload; both cases show the same
		// image-upload loading message.
		return if (StringHelper.isVideoFileName(filePath)) {
			UseCase.UPLOAD_VIDEO
		}
		else {
			UseCase.UPLOAD_IMAGE
		}
	}

	override fun getLoadingMessage(): String {

		return LocalizationManager.loadMessageUploadImage()
	}

	override fun createResponse(jsonObject: JsonObject): EmptyResponse {

		return EmptyResponse(jsonObject)
	}

	override fun getParamsHolder(): ParamsHolder {

		val params = super.getParamsHolder()

		params.setParameter("isSolutionImage", "0")
		params.setParameter("timestamp", EventManager.getCurrentServerTimeAsString())

		val location: Location? = LocationManager.getCurrentLocation()

		// With no known location, lat, lng and alt are all omitted rather than sent as zeros.
		location?.let {

			params.setParameter("lat", it.getLatitude().toString())
			params.setParameter("lng", it.getLongitude().toString())
			// altitude is always sent as 0
			params.setParameter("alt", "0")
		}

		return params
	}

	override fun onRequestAddedToOfflineQueue() {

		// Only the file name is passed on. With separator "/", the path "media/clip.mp4" gives
		// "clip.mp4", and a path with no separator is passed whole.
		GadgetManager.activateGadgets(
			gadget,
				myTargetTeamIds,
				filePath.substringAfterLast(DorvarioFile.separator),
				myOnActivated,
				myOnError
		)
	}

	override fun getPathOfFileToUpload(): String {
		return filePath
	}

}
