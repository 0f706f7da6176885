/*
 * Reacts to the results of queued offline requests. onSuccess picks a handler by request name:
 * event updates go to caseEventUpdated, and image or video uploads go to caseOfflineMediaSent.
 * caseEventUpdated compares the returned event state with the values stored in EventManager, then
 * logs the user out, runs a reset, or reloads the task list before it saves the response. UI and
 * listener steps run in coroutines launched on a new MainScope. Auth failures log the user out,
 * and the error and offline callbacks only log.
 */
package com.dorvario.client.queue

import com.dorvario.Logger
import com.dorvario.client.UseCase
import com.dorvario.client.exceptions.AuthFailedException
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IOfflineQueueHandler
import com.dorvario.client.responses.CoreResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocationManager
import com.dorvario.managers.NotificationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.managers.TimerManager
import com.dorvario.managers.UserManager
import com.dorvario.responses.EventResponse
import com.dorvario.system.EventUpdate
import com.dorvario.websocket.WebSocketManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "OfflineQueueHandler"
internal class OfflineQueueHandler: IOfflineQueueHandler<CoreResponse> {

    /**
     * Request names that match none of these branches are ignored.
     */
    override fun onSuccess(request: OfflineRequestObject, response: CoreResponse) {
        when(request.requestName) {
            UseCase.EVENT_UPDATE.requestName() -> caseEventUpdated(response.json)
            UseCase.UPLOAD_IMAGE.requestName() -> caseOfflineMediaSent(request)
            UseCase.UPLOAD_VIDEO.requestName() -> caseOfflineMediaSent(request)
        }
    }

    override fun onErrorResponse(
        request: OfflineRequestObject,
        errorResponse: IErrorResponse,
        statusCode: Int
    ) {
        Logger.d(LOG_TAG, "--onWorkerErrorResponse: $errorResponse")
    }

    override fun onException(request: OfflineRequestObject, exception: ClientException) {

    }

    override fun onAuthException(exception: AuthFailedException, errorResponse: IErrorResponse) {
        Logger.d(LOG_TAG, "--onAuthException: $errorResponse")
        UserManager.logOutUser()
    }

    override fun onOfflineException(request: OfflineRequestObject, offlineException: OfflineException) {
        Logger.i(LOG_TAG, "onOfflineException")
    }

    /**
     * A logout or reset returns early, so neither saves the response nor restarts the update loop.
     */
    private fun caseEventUpdated(json: JsonObject?) {
        // With no body, stored state is left as it is and polling just resumes.
        if (json == null) {
            TimerManager.startEventUpdateLoop()
            return
        }

        val response = EventResponse(json)
        // A zero check-in timestamp logs the user out.
        if (response.checkinTimestamp == 0L) {
            UserManager.logOutUser()
            return
        }

        // A reset timestamp that differs from the stored one takes the reset path instead of
        // saving this response.
        if (response.lastResetTimestamp != EventManager.getLastResetTimestamp()) {
            caseEventReset()
            return
        }

        // There is no return here, so after the task list reload starts, the response is still
        // saved and the update loop restarted.
        if (response.lastCSTime != EventManager.getLastCSTime()) {
            caseCombatSpotHasBeenPlayed()
        }

        EventManager.saveEventResponse(response, true)

        // This coroutine is only launched, not awaited, so the two calls after the block do not
        // wait for it to finish.
        MainScope().launch {
            LocationManager.storeCurrentLocation()
            TimerManager.checkEventTimer()
            EventManager.checkFinishText()
            EventManager.callListener(EventUpdate.UPDATE)
            NotificationManager.sendEventUpdatedNotification()
        }
        LocationManager.checkIfClientIsRunning()
        TimerManager.startEventUpdateLoop()
    }

    private fun caseEventReset() {
        Logger.i(LOG_TAG, "--Event has been reset")

        MainScope().launch {
            WebSocketManager.doLogout()
            EventManager.clearSoftReset()
            EventManager.callListener(EventUpdate.RESET)
            NotificationManager.sendEventHasBeenReset()
        }
    }

    private fun caseCombatSpotHasBeenPlayed() {
        Logger.i(LOG_TAG, "Combat spot has been played")
        // Only the success callback acts; the failure callback does nothing.
        TaskListManager.reloadTaskList(true, {
            MainScope().launch {
                EventManager.callListener(EventUpdate.COMBAT_SPOT_UPDATE)
                NotificationManager.sendCombatSpotHasBeenSolvedNotification()
                TaskListManager.startAutoCheckin()
            }
        }, { }, false)
    }

    private fun caseOfflineMediaSent(request: OfflineRequestObject) {
        // Uploads queued without a filename parameter are skipped.
        if (!request.parameters.containsKey("filename")) return

        val filename:String = request.getParam("filename")

        val interaction = GadgetManager.getInteractionByContent(filename)
        Logger.d(LOG_TAG,"--caseOfflineMediaSent: fileName=${filename}, interaction=$interaction")

        // The gadget activation is sent only when the matched interaction belongs to the current
        // team.
        if (interaction != null && interaction.sendTeamId == EventManager.teamId) {
            WebSocketManager.sendGadgetActivated(interaction)
        }
    }
}
