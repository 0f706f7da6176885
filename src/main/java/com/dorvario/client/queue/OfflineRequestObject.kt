/*
 * Holds one queued request as mutable fields copied from an IUseCase, so the queue can pass it to
 * RequestClient as the use case itself. The secondary constructor copies requestName, url and
 * lazySending from the given use case. The no-argument constructor leaves every field empty.
 */
package com.dorvario.client.queue

import com.dorvario.DorvarioFile
import com.dorvario.client.interfaces.IUseCase

/**
 * Individual requests in queue
 */
class OfflineRequestObject() : IUseCase {
	var requestTag = ""
	var parameters = HashMap<String, String>()
	var pathOfFileToUpload = ""
	var lazySending = false
	var requestName = ""
	var url = ""

	constructor(requestTag: String, useCase: IUseCase, parameters: HashMap<String, String>, pathOfFileToUpload: String = "") : this() {
		setUseCase(useCase)
		this.requestTag = requestTag
		this.parameters = parameters
		this.pathOfFileToUpload = pathOfFileToUpload
	}

	override fun lazySending() = lazySending

	override fun requestName() = requestName

	override fun url() = url

	/**
	 * A missing key reads as an empty string rather than null.
	 */
	fun getParam(key: String) = parameters[key] ?: ""

	private fun setUseCase(useCase: IUseCase) {
		requestName = useCase.requestName()
		url = useCase.url()
		lazySending = useCase.lazySending()
	}

	override fun toString(): String {
		// The file is only opened for its size when a path is set, and an empty path reports 0.
		val fileSize = if (pathOfFileToUpload.isNotEmpty()) DorvarioFile(pathOfFileToUpload).size else 0L
		return "useCase [$requestName], tag=$requestTag, params: $parameters, filePath=$pathOfFileToUpload, fileSize=$fileSize"
	}
}
