/*
 * Keeps outgoing requests in a database-backed queue and sends them one at a time on a background
 * coroutine while the device counts as online. addToQueue stores a request and calls
 * startOrResumeQueue. That method launches run only when the queue is online, not stopped, idle
 * and non-empty. run takes the head request and hands it to RequestClient. Every result callback
 * ends in afterSendingRequest, which removes or keeps the head, updates the shared retry counter,
 * clears isRunning and calls startOrResumeQueue again, so the queue drains as a chain of single
 * sends. Network callbacks and startQueue/stopQueue flip the flags that gate this chain.
 */
package com.dorvario.client.queue

import com.dorvario.Logger
import com.dorvario.backgroundDispatcher
import com.dorvario.client.RequestClient
import com.dorvario.client.exceptions.AuthFailedException
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IResponseHandler
import com.dorvario.client.interfaces.IUseCase
import com.dorvario.client.responses.CoreResponse
import com.dorvario.database.OfflineObjectDBSource
import com.dorvario.mainDispatcher
import com.dorvario.system.NetworkStateReceiver
import com.dorvario.system.NetworkStateReceiverListener
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Header comment text for OfflineQueueManager, not to be confused with
 * com.dorvario.client.queue.OfflineQueueManager in OfflineQueueManager.kt.
 */
private const val LOG_TAG = "OfflineQueueManager"

/**
 * Offline queue worker.
 *
 * Implements feature:
 * Save all requests to database before make a call
 * If no connection then return from Coroutine
 * If there is a connection then try to call
 * If there is an error in response then remove from database
 *
 */
object OfflineQueueManager : NetworkStateReceiverListener {

	private var isOnline = false
	/**
	 * Set from launch until afterSendingRequest or a null head, so startOrResumeQueue never starts
	 * a second send while one is in flight.
	 */
	private var isRunning = false
	/**
	 * Set only by stopQueue and cleared only by startQueue, so network events and new requests do
	 * not restart a stopped queue.
	 */
	private var shouldStop = false

	/**
	 * A SupervisorJob keeps one failed launched send from cancelling the scope used for later
	 * sends.
	 */
	private val coroutineSupervisor = SupervisorJob()
	private val myScope = CoroutineScope(mainDispatcher + coroutineSupervisor)

	internal var myQueueHandler = OfflineQueueHandler()
	/**
	 * Counts failures of the current head request across sends, and is reset to 0 whenever a
	 * request is removed.
	 */
	private var retryCount = 0
	private val databaseSource = OfflineObjectDBSource()

	init {
		// Runs on first access to the object and subscribes it to network changes.
		NetworkStateReceiver.addListener(this)
	}

	////////////////////////////////
	//Offline queue control functions
	////////////////////////////////
	override fun networkAvailable() {
		isOnline = true
		startOrResumeQueue()
	}

	override fun networkUnavailable() {
		isOnline = false
	}

	override fun priority() = 1

	fun addToQueue(requestTag: String, useCase: IUseCase, params: HashMap<String, String>, fileToUpload: String) {
		val newRequest = OfflineRequestObject(requestTag, useCase, params, fileToUpload)
		Logger.d(LOG_TAG, "Adding new request to queue $newRequest")
		// Unique use cases are dropped if one of the same use case is already stored. Otherwise
		// the request is persisted first and isOnline is forced true, so a send is tried and
		// onOfflineException sets it false again if that fails.
		if (useCase.unique() && queueContains(useCase)) {
			Logger.w(LOG_TAG, "Request is unique and already in queue, $useCase")
		} else {
			databaseSource.addToDataBase(newRequest)
			isOnline = true
			startOrResumeQueue()
		}
	}

	/**
	 * The synchronized check-and-set of isRunning lets only one of several simultaneous triggers
	 * launch a send.
	 */
	@Synchronized
	private fun startOrResumeQueue() {
		Logger.i(LOG_TAG, "startOrResumeQueue, isRunning=$isRunning, isOnline=$isOnline, shouldStop=$shouldStop, queueIsEmpty=${queueIsEmpty()}")
		// For example, if the queue is online, not stopped, holds 3 entries and is idle, it
		// launches. If isRunning is true it returns, and afterSendingRequest restarts the chain
		// later.
		if (isOnline && !shouldStop && !queueIsEmpty() && !isRunning) {
			isRunning = true
			checkIfThreadIsAliveAndRunning()
		}
	}

	private fun checkIfThreadIsAliveAndRunning() {
		// Overrides the scope's mainDispatcher with backgroundDispatcher for the send.
		myScope.launch(backgroundDispatcher) {
			run()
		}
	}

	internal fun run() {
		isRunning = true
		// A null head ends the chain with isRunning false, and nothing resumes until another
		// trigger calls startOrResumeQueue.
		val request = getFirstRequest()
		if (request != null) {
			sendNextRequest(request)
		} else {
			Logger.e(LOG_TAG, "Queue database returned null")
			isRunning = false
		}
	}

	private fun hasSlowConnection(): Boolean {
		return !NetworkStateReceiver.hasFastConnection()
	}

	fun getFirstRequest(): OfflineRequestObject? {
		val request = databaseSource.getFirstRequest()
		if (request != null) {
			// A head request with a file is held back on a slow connection. Later requests are not
			// examined, so the whole queue waits until a trigger runs on a fast connection.
			if (request.pathOfFileToUpload.isNotEmpty() && hasSlowConnection()) {
				return null
			}
			return request
		}
		return null
	}

	private fun sendNextRequest(requestObject: OfflineRequestObject) {
		Logger.i(LOG_TAG, "sendNextRequest: $requestObject")

		// Only the worker callbacks are expected here, and the others throw ClientException. The
		// trailing lambda reports the tag to RequestClient.requestSent.
		RequestClient.sendRequestNow(requestObject.requestTag, requestObject, requestObject.parameters, object : IResponseHandler<CoreResponse> {

			override fun getShowProgress() = false
			override fun getDoWorkerResponseOnly() = true

			override fun getPathOfFileToUpload() = requestObject.pathOfFileToUpload

			override fun createResponse(jsonObject: JsonObject) = CoreResponse(jsonObject)

			override fun onWorkerSuccess(response: CoreResponse) {
				myQueueHandler.onSuccess(requestObject, response)
				afterSendingRequest(requestObject, response, null, null)
			}

			override fun onSuccess(response: CoreResponse) {
				throw ClientException("OfflineRequestObject onSuccess should not be called in offline queue")
			}

			override fun onWorkerErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
				// A 401 goes to onAuthException without the request, but passing errorResponse
				// still removes the request in afterSendingRequest.
				if (statusCode == 401) {
					myQueueHandler.onAuthException(AuthFailedException(HttpStatusCode.Unauthorized.toString()), errorResponse)
				} else {
					myQueueHandler.onErrorResponse(requestObject, errorResponse, statusCode)
				}
				afterSendingRequest(requestObject, null, errorResponse, null)
			}

			override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
				throw ClientException("OfflineRequestObject onErrorResponse should not be called in offline queue")
			}

			override fun onRequestAddedToOfflineQueue() {
				throw ClientException("OfflineRequestObject should not be added to offline queue again")
			}

			override fun onOfflineException(offlineException: OfflineException) {
				// Marking offline before afterSendingRequest stops its startOrResumeQueue call
				// from relaunching until networkAvailable, addToQueue or startQueue.
				setOnline(false)
				myQueueHandler.onOfflineException(requestObject, offlineException)
				afterSendingRequest(requestObject, null, null, offlineException)
			}

			override fun onException(exception: ClientException) {
				myQueueHandler.onException(requestObject, exception)
				afterSendingRequest(requestObject, null, null, exception)
			}

		}) {
			RequestClient.requestSent(requestObject.requestTag)
		}
	}

	/**
	 * Checks exception first, then errorResponse, then response, so only one branch decides the
	 * request's fate.
	 */
	internal fun afterSendingRequest(requestObject: OfflineRequestObject, response: CoreResponse?, errorResponse: IErrorResponse?, exception: ClientException?) {
		if (exception != null) {
			if (exception !is OfflineException && exception !is AuthFailedException) { //Offline and auth failures are not counted as retries
				// Any other exception leaves the request at the head for another attempt.
				retryCount++
			}
		} else if (errorResponse != null) {
			// A server error response is final, and the request is dropped without retry.
			removeFromQueue(requestObject.requestTag)
			retryCount = 0
		} else if (response == null) {
			//Should never happen
			retryCount++
			Logger.e(LOG_TAG, "---IResponse is null!")
		} else {
			removeFromQueue(requestObject.requestTag)
			retryCount = 0
		}
		if (retryCount > 0) {
			Logger.w(LOG_TAG, "---Repeated error with request: $requestObject")
			Logger.w(LOG_TAG, "---Retry request count: $retryCount")
			// The head is kept through counted failures 1 to 10. On the 11th it is removed and the
			// count reset.
			if (retryCount > 10) {
				Logger.w(LOG_TAG, "--Remove request after 10 failed attempts: $requestObject")
				removeFromQueue(requestObject.requestTag)
				retryCount = 0
			}
		}
		// isRunning must be cleared before startOrResumeQueue, or its guard would refuse the next
		// launch.
		isRunning = false
		startOrResumeQueue()
	}

	////////////////////////////////
	//Database control functions
	////////////////////////////////
	fun removeFromQueue(requestTag: String) {
		databaseSource.removeFromDataBase(requestTag)
	}

	fun clearQueue() {
		databaseSource.clearQueue()
	}

	fun queueIsEmpty(): Boolean {
		return databaseSource.queueIsEmpty()
	}

	fun queueGetSize(): Int {
		return databaseSource.queueGetSize()
	}

	fun queueContainsOnlyFiles(): Boolean {
		return databaseSource.queueContainsOnlyFiles()
	}

	fun queueCountFiles(): Int {
		return databaseSource.queueCountFiles()
	}

	fun queueCountSolves(): Int {
		return databaseSource.queueCountSolves()
	}

	fun queueGetAll(useCase: IUseCase?): List<OfflineRequestObject> {
		return databaseSource.queueGetAll(useCase)
	}

	fun queueContains(useCase: IUseCase, keyOrValue: String): Boolean {
		return databaseSource.queueContains(useCase, keyOrValue)
	}

	fun queueContains(useCase: IUseCase): Boolean {
		return databaseSource.queueContains(useCase)
	}

	////////////////////////////////
	//Public control functions
	////////////////////////////////
	fun startQueue() {
		isOnline = true
		// Clearing shouldStop here is the only way to resume after stopQueue.
		shouldStop = false
		startOrResumeQueue()
	}

	fun stopQueue() {
		// Only blocks new launches. A send already in flight finishes, and its afterSendingRequest
		// does not start another.
		shouldStop = true
	}

	fun queueToString(): String {
		// Passes a null use case, so the count and lines cover whatever the database source
		// returns for null.
		val queue = queueGetAll(null)
		val stringBuilder = StringBuilder()
		stringBuilder.append("--Requests in queue: " + queue.size + "\n")
		queue.forEach {
			stringBuilder.append(it)
			stringBuilder.append("\n")
			Logger.d(LOG_TAG, it.toString())
		}
		return stringBuilder.toString()
	}

	fun getShouldStop(): Boolean {
		return shouldStop
	}

	fun isOnline(): Boolean {
		return isOnline
	}

	fun isRunning(): Boolean {
		return isRunning
	}

	fun setOnline(isOnline: Boolean) {
		this.isOnline = isOnline
	}

	fun setRunning(isRunning: Boolean) {
		// Writes the guard flag without the synchronized check. A true value while idle blocks
		// every launch until it is cleared.
		this.isRunning = isRunning
	}
}
