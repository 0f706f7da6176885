/*
 * Turns the fileList array of the response data into download descriptors, one for each path. Each
 * descriptor targets the coins directory, and its URL is the event base URL with the path
 * appended.
 */
package com.dorvario.responses

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

class CoinsListResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
	
	val coinsList = ArrayList<FileToDownload>()
	
	init {
		val fileList = getArray(dataElement, "fileList")
		val coinsDir = SettingsManager.getCoinsDir()
		// A missing or empty array leaves coinsList empty.
		if (fileList != null && fileList.size > 0) {
			fileList.forEach { jsonFile ->
				val jsonFilePath = jsonFile.jsonPrimitive.content
				val fileName = DorvarioFile(jsonFilePath).fileName
				// This is plain concatenation, so baseUrl and the path must agree on the
				// separating slash.
				val url = EventManager.baseUrl + jsonFilePath
				coinsList.add(FileToDownload(
						fileName = fileName,
						targetDir = coinsDir,
						fileSize = 1,
						fileUrl = url
				))
			}
		}
	}
}
