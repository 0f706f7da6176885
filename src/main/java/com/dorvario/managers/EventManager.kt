/*
 * Keeps the current event's server settings in local key-value stores and drives the check-in
 * sequence that loads everything an event needs. saveEventResponse writes a response field by
 * field, and many small getters read the values back, so the stored values are the state the rest
 * of the app shares. A check-in runs doEventCheckin, then doAfterQrCheck, then doEventDataLoading,
 * which starts several requests at once. Each request that completes sets a flag and calls
 * doAfterEventDataLoading, and only the call that finds every flag set finishes the load. Three
 * resets of decreasing scope clear stored and in-memory state when the event changes or is
 * reloaded, and the timing helpers work out server time from the moment of the last saved
 * response.
 */
package com.dorvario.managers

import com.dorvario.Logger
import com.dorvario.client.JsonUtil
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.map.IndoorMap
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.models.BrandingFileToDownload
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.preferences.Preferences
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.eventcontroller.BrandingRequestController
import com.dorvario.requestcontroller.eventcontroller.CheckinEventController
import com.dorvario.requestcontroller.eventcontroller.EventCoinsRequestController
import com.dorvario.requestcontroller.eventcontroller.OfflineMediaRequestController
import com.dorvario.requestcontroller.eventcontroller.ReadNewEventController
import com.dorvario.requestcontroller.teamcontroller.SendTeamEmailController
import com.dorvario.requestcontroller.teamcontroller.SendTeamNameController
import com.dorvario.requestcontroller.teamcontroller.SendTeamParticipantController
import com.dorvario.requestcontroller.teamcontroller.SendTeamPhotoController
import com.dorvario.requestcontroller.usercontroller.GetAllUsersController
import com.dorvario.requestcontroller.usercontroller.LoginQRUserController
import com.dorvario.responses.EventListResponse
import com.dorvario.responses.EventListResponseItem
import com.dorvario.responses.EventResponse
import com.dorvario.system.DorvarioDate
import com.dorvario.system.EventUpdate
import com.dorvario.system.StringHelper
import com.dorvario.timestampReference
import com.dorvario.websocket.WebSocketManager

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Holds no instance state: every member lives in the companion object, so the class acts as one
 * process-wide store that callers reach as EventManager.member without creating an instance.
 */
abstract class EventManager {
    companion object {

        private const val LOG_TAG = "EventManager"

        /**
         * Status ids as stored from the server under the statusId key. eventIsActive treats 1 and
         * 2 as active and may rewrite the stored value to 3, and shouldShowDemoDialog only
         * considers events in status 1 or 2.
         */
        const val STATUS_ID_CREATING = 1
        const val STATUS_ID_TESTING = 2
        const val STATUS_ID_LIVE = 3
        const val STATUS_ID_FINISHED = 4

        /**
         * Event settings and the event list live in two separate stores. clearHardReset clears
         * both, while clearEventList alone leaves the event settings in pref untouched.
         */
        private val pref = Preferences(LOG_TAG)
        private val prefEventList = Preferences("EventListPref")
        /**
         * Local reference time written with each saved response; getCurrentServerTimestamp and
         * isEventToRefresh measure elapsed time from it.
         */
        private const val TIMESTAMP_OF_RESPONSE = "TIMESTAMP_OF_RESPONSE"
        private const val TIMESTAMP_OF_EVENT_LIST_RESPONSE =
            "TIMESTAMP_OF_EVENT_LIST_RESPONSE"
        /**
         * Preference keys for the event fields. Some carry a Key suffix because a property of the
         * same name reads them, e.g. eventTitleKey backs the eventTitle property.
         */
        private const val currentEventId = "currentEventId"
        private const val eventListResponseString = "eventListResponseString"
        private const val eventTitleKey = "eventTitle"
        private const val eventDescription = "eventDescription"
        private const val customTitle1Key = "customTitle1"
        private const val customContent1 = "customContent1"
        private const val customTitle2Key = "customTitle2"
        private const val customContent2 = "customContent2"
        private const val customTitle3Key = "customTitle3"
        private const val customContent3 = "customContent3"
        private const val emergencyImageKey = "emergencyImage"
        private const val teamName = "teamName"
        private const val teamIdKey = "teamId"
        private const val baseUrlKey = "baseUrl"
        private const val isMainEvent = "isMainEvent"
        private const val active = "active"
        private const val statusId = "statusId"
        private const val paused = "paused"
        private const val forceDemoMode = "forceDemoMode"
        private const val currentServerTimestamp = "currentServerTimestamp"
        private const val startTimestamp = "startTimestamp"
        private const val endTimestamp = "endTimestamp"
        private const val checkinTimestamp = "checkinTime"
        private const val lastResetTimestamp = "lastResetTimestamp"
        private const val background = "background"
        private const val icon = "icon"
        private const val logo = "logo"
        private const val taskPlaceholder = "taskPlaceholder"
        private const val colorBackgroundKey = "colorBackground"
        private const val colorTextKey = "colorText"
        private const val colorBtnPrimaryKey = "colorBtnPrimary"
        private const val colorBtnSecondaryKey = "colorBtnSecondary"
        private const val colorBtnTextKey = "colorBtnText"
        private const val colorHeaderFooterKey = "colorHeaderFooter"
        private const val colorFooterIconKey = "colorFooterIcon"
        private const val colorFooterIconSelectedKey = "colorFooterIconSelected"
        private const val mayChangeName = "mayChangeName"
        private const val mayChangePhoto = "mayChangePhoto"
        private const val mayAddParticipants = "mayAddParticipants"
        private const val requestEmail = "requestEmail"
        private const val showWelcomeDialog = "showWelcomeDialog"
        private const val showInfoWelcomeDialog = "showInfoWelcomeDialog"
        private const val finishText = "finishText"
        private const val mapDisabled = "mapDisabled"
        private const val gpsDisabled = "gpsDisabled"
        private const val mapStyleKey = "mapStyle"
        private const val hideIndoorFloorsWithoutActiveTasks = "hideIndoorFloorsWithoutActiveTasks"
        private const val indoorMapsKey = "indoorMaps"
        private const val eventLat = "eventLat"
        private const val eventLon = "eventLon"
        private const val timezoneKey = "timezone"
        private const val countDownTime = "countDownTime"
        private const val countDownTaskCountKey = "countDownTaskCount"
        private const val lastCSTime = "lastCSTime"
        private const val useTeamPhotos = "useTeamPhotos"
        private const val taskHintButtonAllowed = "taskHintButtonAllowed"
        private const val teamIconPath = "teamIconPath"
        private const val teamIconThumb = "teamIconThumb"
        private const val teamRankKey = "teamRank"
        private const val useOfflineMedia = "useOfflineMedia"
        private const val useOfflineMediaAuto = "useOfflineMediaAuto"
        private const val offlineDataLoadedTimestamp = "offlineDataLoadedTimestamp"
        private const val maxPlayersKey = "maxPlayers"
        private const val showPlayers = "showPlayers"
        private const val showPoints = "showPoints"
        private const val coopMode = "coopMode"
        private const val coopMaxPoints = "coopMaxPoints"
        private const val chatAllowed = "chatAllowed"
        private const val chatCreationAllowed = "chatCreationAllowed"
        private const val galleryAllowed = "galleryAllowed"
        private const val opCallAllowed = "opCallAllowed"
        private const val opCallChatTokenKey = "opCallChatToken"
        private const val gadgetsAllowed = "gadgetsAllowed"
        private const val autoCheckin = "autoCheckin"
        private const val forceServerSync = "forceServerSync"
        private const val showQuestViewHeader = "showQuestViewHeader"
        private const val showTaskNr = "showTaskNr"
        private const val showTaskCategories = "showTaskCategories"
        private const val customAppLayout = "customAppLayout"
        private const val customPointsKey = "customPoints"
        private const val customHighScoreKey = "customHighScore"
        private const val customInfoKey = "customInfo"
        private const val customMapKey = "customMap"
        private const val customTasks = "customTasks"
        private const val customTaskKey = "customTask"
        private const val customTaskPassKey = "customTaskPass"
        private const val customTaskCheckinKey = "customTaskCheckin"
        private const val customTaskSolveKey = "customTaskSolve"
        private const val customTaskAacKey = "customTaskAac"

        /**
         * Callbacks for event updates, called by callListener in the order they were added. The
         * list accepts the same lambda more than once, and such a lambda is then called once per
         * entry.
         */
        private val eventUpdateListener = mutableListOf<(EventUpdate) -> Unit>()

        /**
         * Five minutes in milliseconds (5 * 60 * 1000 = 300000), the wait before
         * shouldShowDemoBranding turns true.
         */
        private const val DEMO_DIALOG_DELAY = 5 * 60 * 1000L

        /**
         * Single legacy callback kept next to the listener list; checkFinishText invokes it right
         * before notifying the listeners.
         */
        private var finishTextListener: (() -> Unit)? = null

        /**
         * =============================================================================================
         *                                      Event List Api
         * =============================================================================================
         **/
        fun saveEventListResponse(eventListResponse: EventListResponse) {
            // Saves the list as its raw JSON plus the reference time, so getEventList can later
            // rebuild an EventListResponse with the same timestamp.
            prefEventList.setLong(TIMESTAMP_OF_EVENT_LIST_RESPONSE, timestampReference)
            prefEventList.setString(eventListResponseString, eventListResponse.json.toString())
        }

        /**
         * Returns a new ArrayList on each call. With nothing saved, the empty string
         * short-circuits to an empty list. Otherwise the saved text is parsed, and the jsonObject
         * accessor throws if the text is not a JSON object.
         */
        fun getEventList(): ArrayList<EventListResponseItem> {

            val eventListString = prefEventList.getString(eventListResponseString)
            if (eventListString.isEmpty()) return ArrayList()

            val timestamp =
                prefEventList.getLong(TIMESTAMP_OF_EVENT_LIST_RESPONSE)
            val json = Json.parseToJsonElement(eventListString).jsonObject

            return EventListResponse(json, timestamp).events
        }

        /**
         * Wipes the whole event list store, including its timestamp.
         */
        fun clearEventList() {
            prefEventList.clear()
        }

        /**
         * =============================================================================================
         *                                      Base
         * =============================================================================================
         **/
        fun saveEventResponse(eventResponse: EventResponse, isUpdate: Boolean = false) {
            // Writes the response into pref. When isUpdate is true, the description, finish text,
            // custom blocks, branding URLs, custom layout, map style and indoor maps keep their
            // earlier values. Fields inside the getAllowToAutoUpdateEventSettings checks are
            // written only when DebugManager allows it; otherwise values set locally through the
            // internal setters survive. Saving also marks the event as fresh for isEventToRefresh
            // by clearing shouldUpdateNextTime.
            pref.setLong(TIMESTAMP_OF_RESPONSE, timestampReference)
            shouldUpdateNextTime = false
            pref.setInt(currentEventId, eventResponse.eventId)
            pref.setString(eventTitleKey, eventResponse.eventTitle)
            // these values are only stored from a full event response, not from an update
            if (!isUpdate) {
                pref.setString(eventDescription, eventResponse.eventDescription)
                pref.setString(finishText, eventResponse.finishText)

                pref.setString(customTitle1Key, eventResponse.customTitle1)
                pref.setString(customContent1, eventResponse.customContent1)
                pref.setString(customTitle2Key, eventResponse.customTitle2)
                pref.setString(customContent2, eventResponse.customContent2)
                pref.setString(customTitle3Key, eventResponse.customTitle3)
                pref.setString(customContent3, eventResponse.customContent3)

                pref.setString(emergencyImageKey, eventResponse.emergencyImage)

                pref.setString(icon, eventResponse.iconUrl)
                pref.setString(background, eventResponse.backgroundUrl)
                pref.setString(logo, eventResponse.logoUrl)
                pref.setString(taskPlaceholder, eventResponse.taskPlaceholderUrl)
            }
            pref.setString(colorBackgroundKey, eventResponse.colorBackground)
            pref.setString(colorTextKey, eventResponse.colorText)
            pref.setString(colorBtnPrimaryKey, eventResponse.colorBtnPrimary)
            pref.setString(colorBtnSecondaryKey, eventResponse.colorBtnSecondary)
            pref.setString(colorBtnTextKey, eventResponse.colorBtnText)
            pref.setString(colorHeaderFooterKey, eventResponse.colorHeaderFooter)
            pref.setString(colorFooterIconKey, eventResponse.colorFooterIcon)
            pref.setString(colorFooterIconSelectedKey, eventResponse.colorFooterIconSelected)
            pref.setString(baseUrlKey, eventResponse.baseUrl)
            pref.setString(isMainEvent, eventResponse.isMainEvent)
            pref.setBoolean(active, eventResponse.active)
            pref.setInt(statusId, eventResponse.statusId)
            pref.setBoolean(paused, eventResponse.paused)
            pref.setBoolean(forceDemoMode, eventResponse.forceDemoMode)
            pref.setString(timezoneKey, eventResponse.timezone)
            pref.setLong(currentServerTimestamp, eventResponse.currentServerTimestamp)
            pref.setLong(startTimestamp, eventResponse.startTimestamp)
            pref.setLong(endTimestamp, eventResponse.endTimestamp)
            pref.setLong(checkinTimestamp, eventResponse.checkinTimestamp)
            pref.setString(lastResetTimestamp, eventResponse.lastResetTimestamp)
            pref.setInt(countDownTime, eventResponse.countDownTime)
            // Stores at least 1: a server value of 0 or -3 is saved as 1, while 5 is saved as 5,
            // so countDownTaskCount does not read below 1 after a save.
            if (eventResponse.countDownTaskCount < 1) {
                pref.setInt(countDownTaskCountKey, 1)
            } else {
                pref.setInt(countDownTaskCountKey, eventResponse.countDownTaskCount)
            }
            pref.setString(lastCSTime, eventResponse.lastCSTime)

            pref.setDouble(eventLat, eventResponse.eventLat)
            pref.setDouble(eventLon, eventResponse.eventLon)
            pref.setBoolean(useOfflineMedia, eventResponse.useOfflineMedia)
            pref.setBoolean(useOfflineMediaAuto, eventResponse.useOfflineMediaAuto)

            // When auto-update is not allowed, these flags keep whatever is stored, e.g. values
            // written through setGps, setMap or setAutoCheckin.
            if (DebugManager.getAllowToAutoUpdateEventSettings()) {
                pref.setInt(maxPlayersKey, eventResponse.maxPlayers)
                pref.setBoolean(showPlayers, eventResponse.showPlayers)
                pref.setBoolean(showPoints, eventResponse.showPoints)
                pref.setBoolean(coopMode, eventResponse.coopMode)
                pref.setInt(coopMaxPoints, eventResponse.coopMaxPoints)
                pref.setBoolean(chatAllowed, eventResponse.chatAllowed)
                pref.setBoolean(chatCreationAllowed, eventResponse.chatCreationAllowed)
                pref.setBoolean(galleryAllowed, eventResponse.galleryAllowed)
                pref.setBoolean(opCallAllowed, eventResponse.opCallAllowed)
                pref.setBoolean(gadgetsAllowed, eventResponse.gadgetsAllowed)
                pref.setBoolean(autoCheckin, eventResponse.autoCheckin)
                pref.setBoolean(forceServerSync, eventResponse.forceServerSync)
                pref.setBoolean(gpsDisabled, eventResponse.gpsDisabled )
                pref.setBoolean(mapDisabled, eventResponse.mapDisabled)
                pref.setBoolean(useTeamPhotos, eventResponse.useTeamPhotos)
                pref.setBoolean(taskHintButtonAllowed, eventResponse.taskHintButtonAllowed)
            }

            // these values are only stored from a full event response, not from an update
            if (!isUpdate) {
                pref.setString(customAppLayout, eventResponse.customAppLayoutJson)
                pref.setString(customPointsKey, eventResponse.customPoints)
                pref.setString(customHighScoreKey, eventResponse.customHighScore)
                pref.setString(customInfoKey, eventResponse.customInfo)
                pref.setString(customMapKey, eventResponse.customMap)
                pref.setString(customTasks, eventResponse.customTasks)
                pref.setString(customTaskKey, eventResponse.customTask)
                pref.setString(customTaskPassKey, eventResponse.customTaskPass)
                pref.setString(customTaskCheckinKey, eventResponse.customTaskCheckin)
                pref.setString(customTaskSolveKey, eventResponse.customTaskSolve)
                pref.setString(customTaskAacKey, eventResponse.customTaskAac)
                pref.setString(mapStyleKey, eventResponse.mapStyle)
                // Indoor maps are kept as one JSON array string and are decoded again on every
                // read of indoorMaps.
                pref.setString(indoorMapsKey, Json.encodeToString(ListSerializer(IndoorMap.serializer()), eventResponse.indoorMaps))
                pref.setBoolean(hideIndoorFloorsWithoutActiveTasks, eventResponse.hideIndoorFloorsWithoutActiveTasks)
            }

            if (DebugManager.getAllowToAutoUpdateEventSettings()) {
                pref.setBoolean(showQuestViewHeader, eventResponse.showQuestViewHeader)
                pref.setBoolean(showTaskNr, eventResponse.showTaskNr)
                pref.setBoolean(showTaskCategories, eventResponse.showTaskCategories)
            }

            // Goes through setTeamName so the team statistic in TaskListManager gets the same
            // name.
            setTeamName(eventResponse.teamName)
            pref.setLong(teamIdKey, eventResponse.teamId)

            if (DebugManager.getAllowToAutoUpdateEventSettings()) {
                pref.setBoolean(showWelcomeDialog, eventResponse.showWelcomeDialog)
                pref.setBoolean(showInfoWelcomeDialog, eventResponse.showInfoWelcomeDialog)
                pref.setBoolean(mayChangeName, eventResponse.mayChangeName)
                pref.setBoolean(mayChangePhoto, eventResponse.mayChangePhoto)
                pref.setBoolean(mayAddParticipants, eventResponse.mayAddParticipants)
                pref.setBoolean(requestEmail, eventResponse.requestEmail)
            }
        }

        /**
         * Returns true when no response has been saved (timestamp 0), when shouldUpdateNextTime is
         * set, or when the last save is more than 86400 * 1000 = 86400000 ms old. A save 25 hours
         * ago gives a diff of 90000000 and so returns true.
         */
        @Deprecated("avoid using this method")
        fun isEventToRefresh(): Boolean {
            val responseTimestamp = pref.getLong(TIMESTAMP_OF_RESPONSE)
            when {
                responseTimestamp == 0L -> return true
                shouldUpdateNextTime -> return true
                else -> {
                    val diff = timestampReference - responseTimestamp
                    return diff > 86400 * 1000
                }
            }
        }

        /**
         * Set by chooseEvent and clearSoftReset, cleared by saveEventResponse, and read by
         * isEventToRefresh. It starts true, so a refresh is requested until the first save.
         */
        var shouldUpdateNextTime = true

        /**
         * Starts a full check-in for newEventId. It returns without calling back while a load is
         * running, reports an error when no user is logged in, and otherwise resets all load
         * flags. A QR code stashed by readNewQRCode takes priority and is resolved first. Without
         * one, the stored event id decides between a hard reset (different event) and a super soft
         * reset (same event), and then doAfterQrCheck asks the server to check in.
         */
        fun doEventCheckin(
            newEventId: Int,
            onEventHasChanged: () -> Unit,
            onUnzipFiles: (List<FileToDownload>?) -> Unit,
            successCallback: () -> Unit,
            errorCallback: (IErrorResponse?) -> Unit
        ) {
            Logger.d(
                LOG_TAG,
                "doEventCheckin [newEventId=$newEventId, isLoadingEventData=$isLoadingEventData]"
            )
            // A repeated call during loading is dropped silently: neither successCallback nor
            // errorCallback runs for it.
            if (isLoadingEventData) {
                Logger.w(LOG_TAG, "doEventCheckin cancelled, already loading")
                return
            }
            if (!UserManager.isLoggedIn()) {
                errorCallback(
                    ErrorResponse.initWith("errorCodeNoEventAccess", LocalizationManager.errorCodeNoEventAccess())
                )
                return
            }
            // Raises the re-entry guard and clears every completion flag, so
            // doAfterEventDataLoading waits for this run's results and not for flags left over
            // from an earlier load.
            isLoadingEventData = true
            didWelcomeDialogCheck = false
            eventLoaded = false
            brandingLoaded = false
            indoorMapsLoaded = false
            teamIconLoaded = false
            tasksLoaded = false
            coinsLoaded = false
            offlineDataLoadedIfNeeded = false
            gadgetsLoaded = false
            didShowDemoDialog = false
            demoModeTimestamp = 0

            // A QR scanned while logged out is stored by readNewQRCode. Here it is resolved
            // through readNewEventQRCode with check-in result handlers, instead of the event id
            // comparison below.
            val scannedDorvarioQR = SettingsManager.scannedDorvarioQR
            if (scannedDorvarioQR != null) {
                readNewEventQRCode(
                    scannedDorvarioQR,
                    DoEventCheckinLoadEvent(onEventHasChanged, onUnzipFiles, successCallback, errorCallback),
                    DoEventCheckinFailed(errorCallback),
                    onEventHasChanged
                )
            } else {
                val lastEventId = getCurrentEventId()
                // The update loop stays stopped while loading; doAfterEventDataLoading starts it
                // again once all data is in.
                TimerManager.stopEventUpdateLoop()
                // Example: stored id 12 and newEventId 15 wipe all stored data, notify the caller,
                // store 15 and zero the offline timestamp. A stored id of 15 only clears the
                // per-session flags.
                if (newEventId != lastEventId) {
                    clearHardReset()
                    onEventHasChanged()
                    pref.setInt(currentEventId, newEventId)
                    // Zeroing the offline timestamp makes allFilesHaveBeenLoaded return false
                    // until the new event's offline data is downloaded.
                    pref.setLong(offlineDataLoadedTimestamp,0)
                } else {
                    clearSuperSoftReset()
                }

                doAfterQrCheck(onEventHasChanged, onUnzipFiles, successCallback, errorCallback)
            }
        }

        /**
         * Sends the check-in request. The first callback continues with doEventDataLoading. The
         * second receives an event response, switches to that event through chooseEvent and runs
         * doEventCheckin again for its id with the same callbacks.
         */
        internal fun doAfterQrCheck(
            onEventHasChanged: () -> Unit,
            onUnzipFiles: (List<FileToDownload>?) -> Unit,
            successCallback: () -> Unit,
            errorCallback: (IErrorResponse?) -> Unit
        ) {
            CheckinEventController(
                { doEventDataLoading(onUnzipFiles, successCallback, errorCallback) },
                { eventResponse: EventResponse ->
                    isLoadingEventData = false
                    chooseEvent(eventResponse.eventId, onEventHasChanged)
                    doEventCheckin(eventResponse.eventId, onEventHasChanged, onUnzipFiles, successCallback, errorCallback)
                },
                DoAfterQrCheckResult(successCallback, errorCallback),
                false
            ).sendRequest()
        }

        /**
         * Checks the stored event, then starts the branding, indoor map, team icon, task, gadget,
         * coin and optional offline media loads together. Each completion sets its own flag and
         * calls doAfterEventDataLoading. The loads may finish in any order, and only the last one
         * lets the check-in finish.
         */
        internal fun doEventDataLoading(
            onUnzipFiles: (List<FileToDownload>?) -> Unit,
            successCallback: () -> Unit,
            errorCallback: (IErrorResponse?) -> Unit
        ) {
            // Stops with ERROR_EVENT_NOT_LOADED when no event id is stored, baseUrl is blank or
            // the title is blank. It also clears the loading guard so a later check-in can run.
            if (getCurrentEventId() == 0 || hasNoEventData() || eventTitle.isBlank()) {
                isLoadingEventData = false
                errorCallback(
                    ErrorResponse.initWith(
                        ErrorResponse.ERROR_EVENT_NOT_LOADED,
                        "[Event data could not be processed]"
                    )
                )
                return
            }

            // start all other requests
            BrandingRequestController {
                brandingLoaded = true
                doAfterEventDataLoading(successCallback)
            }.sendRequest()
            downloadIndooMaps {
                indoorMapsLoaded = true
                doAfterEventDataLoading(successCallback)
            }
            downloadTeamIcons(true) {
                teamIconLoaded = true
                doAfterEventDataLoading(successCallback)
            }
            // The task flag is set on both the success and the failure path, so a failing task
            // list still lets loading finish.
            TaskListManager.reloadTaskList(
                true,
                {
                    tasksLoaded = true
                    doAfterEventDataLoading(successCallback)
                },
                {
                    tasksLoaded = true
                    doAfterEventDataLoading(successCallback)
                }
            )
            GadgetManager.loadGadgets {
                gadgetsLoaded = true
                doAfterEventDataLoading(successCallback)
            }
            // This call sets no flag here; for loading to finish, coinsLoaded has to be set by the
            // result handler given to the controller.
            EventCoinsRequestController(DoEventDataLoadingCoins(onUnzipFiles, successCallback)).sendRequest()
            // Offline media is fetched only when both offline flags are on. Otherwise its flag is
            // set at once so it does not hold up completion.
            if (shouldDownloadOfflineMediaAuto()){
                downloadOfflineData(onUnzipFiles) {
                    offlineDataLoadedIfNeeded = true
                    doAfterEventDataLoading(successCallback)
                }
            } else {
                offlineDataLoadedIfNeeded = true
            }

            // Set only after all requests are issued. If every request completed synchronously,
            // their doAfterEventDataLoading calls would see eventLoaded false and do nothing, and
            // this final call then finishes the load.
            eventLoaded = true
            doAfterEventDataLoading(successCallback)
        }

        /**
         * Collects the floor file of every floor in every indoor map, skipping floors without one,
         * and hands the list to RequestClient.downloadFiles. The callback ignores the download
         * result, and an event without indoor maps still makes the call, with an empty list.
         */
        fun downloadIndooMaps(successCallback: () -> Unit) {
            val floorsToDownload = mutableListOf<FileToDownload>()
            for (indoorMap in indoorMaps) {
                for (indoorFloor in indoorMap.indoorFloors) {
                    indoorFloor.floorFile?.let {
                        floorsToDownload.add(it)
                    }
                }
            }
            RequestClient.downloadFiles(
                LocalizationManager.loadMessageGetEventMaps(),
                floorsToDownload,
                true
            ) { successCallback() }
        }

        /**
         * Fetches all users through GetAllUsersController and passes successCallback to both its
         * success handler and its failure handler.
         */
        fun downloadTeamIcons(showProgress: Boolean, successCallback: () -> Unit) {
            GetAllUsersController(
                showProgress,
                DownloadTeamIcons(successCallback),
                DownloadTeamIconsFailed(successCallback)
            ).sendRequest()
        }

        /**
         * Same request as downloadTeamIcons with showProgress fixed to true, but with its own
         * success and failure handlers.
         */
        @Deprecated("use downloadTeamIcons instead")
        fun downloadMyTeamIcon(successCallback: () -> Unit) {
            GetAllUsersController(
                true,
                DownloadMyTeamIcon(successCallback),
                DownloadMyTeamIconFailed(successCallback)
            ).sendRequest()
        }

        /**
         * Requests offline media; onDownload and onDone are both handed to the result handler.
         */
        fun downloadOfflineData(onDownload: (List<FileToDownload>?) -> Unit, onDone: () -> Unit) {
            OfflineMediaRequestController(DownloadOfflineDataResult(onDownload, onDone)).sendRequest()
        }

        /**
         * Gate for the parallel loads of doEventDataLoading. Only when all eight flags are true
         * does it clear the loading guard and the finish text state, drop the last location,
         * restart the request queue, event timer and update loop, rebuild the menus from the new
         * settings and report success. Every earlier call returns without effect.
         */
        internal fun doAfterEventDataLoading(successCallback: () -> Unit) {
            // wait for all requests to be finished loading
            if (eventLoaded && brandingLoaded && indoorMapsLoaded && teamIconLoaded && tasksLoaded && coinsLoaded && offlineDataLoadedIfNeeded && gadgetsLoaded) {
                isLoadingEventData = false
                didShowFinishText = false
                LocationManager.clearLastLocation()
                RequestClient.startQueue()
                TimerManager.checkEventTimer()
                TimerManager.startEventUpdateLoop()
                resetMainMenu()
                successCallback()
                Logger.d(LOG_TAG, "doEventCheckin finished")
            }
        }

        /**
         * Switches to newEventId. The update loop is stopped even for an id of 0, which otherwise
         * does nothing. A different id triggers a hard reset and the caller's callback, and then
         * the id is stored with a zeroed offline timestamp; the same id only gets a soft reset. In
         * both cases the welcome dialog is due again and the next refresh check returns true.
         */
        fun chooseEvent(newEventId: Int, onEventIdHasChanged: () -> Unit) {
            Logger.d(LOG_TAG, "chooseNewEvent: $newEventId")
            TimerManager.stopEventUpdateLoop()
            if (newEventId == 0) return

            // The web socket session belongs to the previous event, so it is closed before any
            // reset runs.
            WebSocketManager.doLogout()

            if (newEventId != getCurrentEventId()) {
                clearHardReset()
                onEventIdHasChanged()
                pref.setInt(currentEventId, newEventId)
                pref.setLong(offlineDataLoadedTimestamp, 0)
            } else {
                clearSoftReset()
            }
            didShowWelcomeDialog = false
            shouldUpdateNextTime = true
        }

        /**
         * =============================================================================================
         *                                      Event scan Api
         * =============================================================================================
         **/
        fun readNewQRCode(
            dorvarioQR: DorvarioQR,
            successCallback: (EventResponse) -> Unit,
            errorCallback: (IErrorResponse?) -> Unit,
            onShowAnonymousPlayerDialog: ((String) -> Unit) -> Unit,
            onEventIdHasChanged: () -> Unit
        ) {
            // Handles a scanned QR by its type. Event and task codes need a logged-in user;
            // without one, the code is stashed for doEventCheckin and errorCallback receives the
            // qrAnotherQr message. Demo user codes first run the demo account check-in, and
            // account codes first log in with the code; both then read the event. Any other type
            // returns without calling a callback.
            when (dorvarioQR.dorvarioQRType) {
                DorvarioQRType.EventQR,
                DorvarioQRType.TaskQR -> {
                    if (!UserManager.isLoggedIn()) {
                        SettingsManager.setScannedDorvarioQR(dorvarioQR)
                        errorCallback(
                            ErrorResponse.initWith(
                                "qrAnotherQr",
                                LocalizationManager.qrAnotherQr()
                            )
                        )
                    } else {
                        readNewEventQRCode(
                            dorvarioQR,
                            successCallback,
                            errorCallback,
                            onEventIdHasChanged
                        )
                    }
                }
                DorvarioQRType.EventDemoUserQR -> {
                    UserManager.doDemoAccountCheckInWithQR(
                        onShowAnonymousPlayerDialog,
                        successCallback = {
                            readNewEventQRCode(
                                dorvarioQR,
                                successCallback,
                                errorCallback,
                                onEventIdHasChanged
                            )
                        },
                        errorCallback = errorCallback
                    )
                }
                DorvarioQRType.EventAccountQR -> {
                    LoginQRUserController(
                        dorvarioQR,
                        successCallback = {
                            readNewEventQRCode(
                                dorvarioQR,
                                successCallback,
                                errorCallback,
                                onEventIdHasChanged
                            )
                        },
                        errorCallback = errorCallback
                    ).sendRequest()
                }
                else -> {}
            }
        }

        /**
         * Asks the server for the event behind the code, switches to it with chooseEvent, clears
         * the session flags and passes the response on. Errors go straight to errorCallback.
         */
        fun readNewEventQRCode(
            dorvarioQR: DorvarioQR,
            successCallback: (EventResponse) -> Unit,
            errorCallback: (IErrorResponse?) -> Unit,
            onEventIdHasChanged: () -> Unit
        ) {
            ReadNewEventController(
                dorvarioQR,
                { eventResponse: EventResponse ->
                    chooseEvent(eventResponse.eventId, onEventIdHasChanged)

                    // Runs even when chooseEvent returned early for an id of 0, so the timer and
                    // the dialog flags are still reset.
                    clearSuperSoftReset()

                    successCallback(eventResponse)
                },
                { errorCallback(it) }
            ).sendRequest()
        }

        /**
         * Re-entry guard for doEventCheckin. It is set when loading starts and cleared on
         * completion, on the not-loaded error and before a restart for a changed event.
         * checkFinishText does nothing while it is true.
         */
        var isLoadingEventData = false
            internal set

        /**
         * Set once doAfterEventFinishedLoading has run. onAppWentBackground and
         * onAppWasInBackground only touch the web socket while it is true, and doEventCheckin
         * clears it again.
         */
        var didWelcomeDialogCheck = false
            private set

        /**
         * Completion flags of the parallel loads; doEventCheckin clears them and
         * doAfterEventDataLoading requires all of them.
         */
        internal var eventLoaded = false
        internal var brandingLoaded = false
        internal var indoorMapsLoaded = false
        internal var teamIconLoaded = false
        internal var tasksLoaded = false
        internal var coinsLoaded = false
        internal var offlineDataLoadedIfNeeded = false
        internal var gadgetsLoaded = false

        /**
         * Menu lists shared by reference through getMainMenu and getSubMenu and rebuilt in place
         * by resetMainMenu, so callers holding them see each rebuild. The init block replaces the
         * main menu entries listed here.
         */
        private val subMenu = ArrayList<SubMenu>()
        private val mainMenu = arrayListOf(
            Menu.MAP,
            Menu.INFO,
            Menu.HIGHSCORE,
            Menu.TASKS
        )

        /**
         * =============================================================================================
         *                                          Listeners
         * =============================================================================================
         **/
        fun listenerIsEmpty(): Boolean {
            // True when no update listener is registered.
            return eventUpdateListener.isEmpty()
        }

        /**
         * Returns the same lambda so the caller can keep it and later pass it to removeListener,
         * which removes one matching entry.
         */
        fun addListener(listener: ((EventUpdate) -> Unit)): (EventUpdate) -> Unit {
            eventUpdateListener.add(listener)
            return listener
        }

        fun removeListener(listener: ((EventUpdate) -> Unit)) {
            eventUpdateListener.remove(listener)
        }

        /**
         * Removes every listener, including those added by other callers.
         */
        fun clearListener() {
            eventUpdateListener.clear()
        }

        /**
         * Calls every registered listener with the update, in the order they were added.
         */
        fun callListener(eventUpdate: EventUpdate) {
            eventUpdateListener.forEach { it.invoke(eventUpdate) }
        }

        /**
         * Step that follows the welcome dialog; it runs doAfterEventFinishedLoading with the given
         * permission callback.
         */
        fun doAfterWelcomeDialogCheck(onLocationPermissionChecked: (() -> Unit)? = null) {
            doAfterEventFinishedLoading(onLocationPermissionChecked)
        }

        /**
         * Pauses location updates and the timer, closes the web socket only once the event has
         * finished loading, and stops the request queue.
         */
        fun onAppWentBackground() {
            LocationManager.pauseLocationUpdates()
            TimerManager.pauseTimer()
            if (didWelcomeDialogCheck) {
                WebSocketManager.doLogout()
            }

            RequestClient.stopQueue()
        }
        /**
         * Reverses onAppWentBackground. The update loop is started again only when no EVENT_UPDATE
         * request waits in the queue and the loop is not already running.
         */
        fun onAppWasInBackground() {
            LocationManager.resumeLocationUpdates()
            TimerManager.startTimer()

            if (didWelcomeDialogCheck) {
                WebSocketManager.checkWebSocketConnection()
                WebSocketManager.doLogin()
            }

            RequestClient.startQueue()
            if (!RequestClient.queueContains(UseCase.EVENT_UPDATE)) {
                if (!TimerManager.eventUpdateLoopIsActive()) {
                    TimerManager.startEventUpdateLoop()
                }
            }
        }

        /**
         * Runs once the event is loaded and the welcome dialog step is done. It marks that step as
         * done, starts location updates, logs into the web socket, checks the finish text, and
         * lets tasks and gadgets evaluate and resend their pending state.
         */
        fun doAfterEventFinishedLoading(onLocationPermissionChecked: (() -> Unit)? = null) {
            didWelcomeDialogCheck = true

            LocationManager.startLocationUpdates(onLocationPermissionChecked)

            WebSocketManager.doLogin()

            checkFinishText()

            TaskListManager.evaluateActions()

            TaskListManager.startAutoCheckin()

            GadgetManager.evaluateReceivedGadgets()

            GadgetManager.resentUnsentGadgets()
        }

        /**
         * Widest reset. It runs the soft reset, wipes every stored event field and the event list,
         * rebuilds the menus, clears the task list and deletes the event directory. The stored
         * event id is wiped too, so chooseEvent and doEventCheckin write the new id after calling
         * it.
         */
        fun clearHardReset() {
            Logger.i(LOG_TAG,"--clearHardReset")
            clearSoftReset()
            pref.clear()
            clearEventList()
            // Runs after pref.clear, so the custom layout is gone and the default menus are built.
            resetMainMenu()
            TaskListManager.clear()
            SettingsManager.deleteEventDir()
        }

        /**
         * Keeps the stored settings but drops session state. It marks a refresh as needed, runs
         * the super soft reset, stops location updates and auto check-in, and clears the request
         * queue, the web socket data and the gadgets.
         */
        fun clearSoftReset() {
            Logger.i(LOG_TAG,"--clearSoftReset")
            shouldUpdateNextTime = true

            clearSuperSoftReset()

            LocationManager.stopLocationUpdates()
            WebSocketManager.clearDatabase()
            TaskListManager.clearAutoCheckIn()

            RequestClient.clearQueue()
            WebSocketManager.clear()
            GadgetManager.clearGadgets()
        }

        /**
         * Narrowest reset: pauses the timer, clears its mapping and resets the welcome, finish
         * text and demo dialog state so they can be shown again.
         */
        fun clearSuperSoftReset() {
            Logger.i(LOG_TAG,"--clearSuperSoftReset")
            TimerManager.pauseTimer()
            TimerManager.clearMapping()
            didShowWelcomeDialog = false
            didShowFinishText = false
            didShowDemoDialog = false
            demoModeTimestamp = 0
        }

        // returns true, if current event needs a web socket connection
        fun eventNeedsWebSocket() : Boolean {
            // Requires a logged-in user, a stored event, and at least one of operator call, chat,
            // visible players or gadgets.
            return UserManager.isLoggedIn() && hasEventData() &&
                    (isOpCallAllowed() || isChatAllowed() || shouldShowPlayers() || gadgetsAllowed())
        }

        // checks if the offline data and every image, icon, maps specified in the event have been downloaded
        fun allFilesHaveBeenLoaded() : Boolean {
            // Starts from whether offline data was ever downloaded. Any declared branding file or
            // indoor floor file that is missing on disk then turns the result false, while
            // undeclared (null) files do not count. Example: offline timestamp set but a declared
            // logo missing gives false, and an offline timestamp of 0 gives false even if all
            // files exist.
            var filesHaveBeenDownloaded = offlineDataDownloadedTimestamp > 0
            if(fileHasNotBeenDownloaded(getIcon())){
                filesHaveBeenDownloaded = false
            }
            if(fileHasNotBeenDownloaded(getBackground())){
                filesHaveBeenDownloaded = false
            }
            if(fileHasNotBeenDownloaded(getLogo())){
                filesHaveBeenDownloaded = false
            }
            if(fileHasNotBeenDownloaded(getTaskPlaceholder())){
                filesHaveBeenDownloaded = false
            }
            for(map in indoorMaps){
                for(floor in map.indoorFloors){
                    if(fileHasNotBeenDownloaded(floor.floorFile)){
                        filesHaveBeenDownloaded = false
                    }
                }
            }

            return filesHaveBeenDownloaded
        }

        /**
         * A null file means nothing was declared, so only a declared file that is absent counts as
         * not downloaded.
         */
        private fun fileHasNotBeenDownloaded(file: FileToDownload?) : Boolean {
            return file != null && !file.fileExists()
        }

        /**
         * =============================================================================================
         *                                          Getter
         * =============================================================================================
         **/
        fun hasEventData(): Boolean {
            // An event counts as present when a base URL and a non-zero event id are stored; a
            // hard reset removes both.
            return baseUrl.isNotBlank() && getCurrentEventId() != 0
        }

        fun hasNoEventData(): Boolean {
            return !hasEventData()
        }

        /**
         * The code treats an id of 0 as no event selected.
         */
        fun getCurrentEventId(): Int {
            return pref.getInt(currentEventId)
        }

        val eventTitle: String get() {
            return pref.getString(eventTitleKey)
        }

        fun getEventDescription(): String {
            return pref.getString(eventDescription)
        }

        /**
         * Formatted getters pass the stored text through StringHelper; the Base64 variant also
         * runs injectBase64Media on the text after keyword replacement.
         */
        fun getEventDescriptionFormatted(): String {
            return StringHelper.replaceDorvarioKeywords(getEventDescription())
        }

        fun getEventDescriptionBase64Formatted(): String {
            return StringHelper.injectBase64Media(StringHelper.replaceDorvarioKeywords(getEventDescription()))
        }

        /**
         * Presence depends only on the title: a block with content but a blank title counts as
         * absent and gets no submenu entry.
         */
        fun hasCustomContent1(): Boolean {
            return customTitle1.isNotBlank()
        }

        val customTitle1: String get() {
            return pref.getString(customTitle1Key)
        }

        fun getCustomContent1(): String {
            return pref.getString(customContent1)
        }

        val customContent1Formatted: String get() {
            return StringHelper.replaceDorvarioKeywords(getCustomContent1())
        }

        fun hasCustomContent2(): Boolean {
            return customTitle2.isNotBlank()
        }

        val customTitle2: String get() {
            return pref.getString(customTitle2Key)
        }

        fun getCustomContent2(): String {
            return pref.getString(customContent2)
        }

        val customContent2Formatted: String get() {
            return StringHelper.replaceDorvarioKeywords(getCustomContent2())
        }

        fun hasCustomContent3(): Boolean {
            return customTitle3.isNotBlank()
        }

        val customTitle3: String get() {
            return pref.getString(customTitle3Key)
        }

        fun getCustomContent3(): String {
            return pref.getString(customContent3)
        }

        val customContent3Formatted: String get() {
            return StringHelper.replaceDorvarioKeywords(getCustomContent3())
        }

        val emergencyImage: String get() {
            return pref.getString(emergencyImageKey)
        }

        val baseUrl: String get() {
            return pref.getString(baseUrlKey)
        }

        /**
         * Compares the stored event title with SettingsManager.mainEventName.
         */
        fun isMainEvent(): Boolean {
            return pref.getString(eventTitleKey) == SettingsManager.mainEventName
        }

        fun isPaused(): Boolean {
            return pref.getBoolean(paused)
        }

        fun getTeamName(): String {
            return pref.getString(teamName)
        }

        /**
         * Stores the name and mirrors it into TaskListManager.teamStatistic so both hold the same
         * value.
         */
        fun setTeamName(teamName: String) {
            pref.setString(EventManager.teamName, teamName)
            TaskListManager.teamStatistic.teamName = teamName
        }

        val teamId: Long get() {
            return pref.getLong(teamIdKey)
        }

        /**
         * Stores the icon URL and mirrors it into the team statistic's image path.
         */
        internal fun storeTeamIconPath(url: String) {
            pref.setString(teamIconPath, url)
            TaskListManager.teamStatistic.imagePath = url
        }

        /**
         * Builds a download descriptor from the stored URL on every read.
         */
        val teamIconFile: FileToDownload? get() {
            val path = pref.getString(teamIconPath)
            return TeamIconFileToDownload.initWithUrl(path)
        }

        /**
         * Old accessor that returns teamIconFile.
         */
        @Deprecated("new name getTeamIconFile", ReplaceWith("getTeamIconFile"))
        fun getTeamIconPath(): FileToDownload? {
            return teamIconFile
        }

        internal fun storeTeamIconThumb(url: String) {
            pref.setString(teamIconThumb, url)
        }

        fun getTeamIconThumb(): FileToDownload? {
            val path = pref.getString(teamIconThumb)
            return TeamIconFileToDownload.initWithUrl(path)
        }

        internal fun storeTeamRank(rank: String) {
            pref.setString(teamRankKey, rank)
        }

        /**
         * Uses ~ as the placeholder rank, the same value teamRank falls back to when nothing is
         * stored.
         */
        internal fun resetTeamRank() {
            pref.setString(teamRankKey, "~")
        }

        val teamRank: String get() {
            return pref.getString(teamRankKey, "~") ?: "~"
        }

        /**
         * Rebuilds both menus. The submenu is built after the main menu because it skips entries
         * already placed there.
         */
        internal fun resetMainMenu() {
            // game type 1 uses the location based main menu
            if (RequestClient.gameType == 1) {
                setUpLbgMainMenu()
            } else {
                setUpQuizMainMenu()
            }
            setUpSubMenu()
        }

        private fun setUpLbgMainMenu() {
            setUpMainMenu(Menu.MAP, Menu.INFO, Menu.HIGHSCORE, Menu.TASKS)
        }
        /**
         * The quiz layout has only two default entries: tasks and high score.
         */
        private fun setUpQuizMainMenu() {
            setUpMainMenu(Menu.TASKS, Menu.HIGHSCORE)
        }
        /**
         * Clears the main menu and fills it from the stored custom layout if there is one. The
         * layout is a JSON object with keys first to fourth, and each value must equal a Menu name
         * in lower case, e.g. {"first":"tasks","second":"chat"} gives [TASKS, CHAT]. Values that
         * match no Menu are skipped. If no key matched, the given defaults are added instead, with
         * third and fourth only when non-null.
         */
        private fun setUpMainMenu(first: Menu, second: Menu, third: Menu? = null, fourth: Menu? = null) {
            getMainMenu().clear()
            var customAppLayoutApplied = false
            val appLayout = pref.getString(customAppLayout)
            if (appLayout.isNotEmpty()) {
                // decodeFromString throws when the stored layout is not a valid JSON object.
                val customLayout = Json.decodeFromString(JsonObject.serializer(), appLayout)
                // The first key's result replaces the flag; the later keys keep it true once any
                // key has matched.
                customAppLayoutApplied = JsonUtil.getString(customLayout, "first")
                    .let entry@{ value ->
                        if (value.isNotEmpty()) {
                            Menu.values().firstOrNull { it.name.lowercase() == value }?.let {
                                getMainMenu().add(it)
                                return@entry true
                            }
                        }
                        false
                    }
                customAppLayoutApplied = JsonUtil.getString(customLayout, "second")
                    .let entry@{ value ->
                        if (value.isNotEmpty()) {
                            Menu.values().firstOrNull { it.name.lowercase() == value }?.let {
                                getMainMenu().add(it)
                                return@entry true
                            }
                        }
                        customAppLayoutApplied
                    }
                customAppLayoutApplied = JsonUtil.getString(customLayout, "third")
                    .let entry@{ value ->
                        if (value.isNotEmpty()) {
                            Menu.values().firstOrNull { it.name.lowercase() == value }?.let {
                                getMainMenu().add(it)
                                return@entry true
                            }
                        }
                        customAppLayoutApplied
                    }
                customAppLayoutApplied = JsonUtil.getString(customLayout, "fourth")
                    .let entry@{ value ->
                        if (value.isNotEmpty()) {
                            Menu.values().firstOrNull { it.name.lowercase() == value }?.let {
                                getMainMenu().add(it)
                                return@entry true
                            }
                        }
                        customAppLayoutApplied
                    }
            }
            if (!customAppLayoutApplied) {
                getMainMenu().add(first)
                getMainMenu().add(second)
                third?.let { getMainMenu().add(it) }
                fourth?.let { getMainMenu().add(it) }
            }
        }

        /**
         * Rebuilds the submenu in a fixed order. Statistic, operator call, chat, the custom blocks
         * and gadgets appear only when enabled and not already in the main menu. Selfie and the
         * QR, AR and PW check-in entries are added whenever they are enabled.
         */
        fun setUpSubMenu() {
            getSubMenu().clear()
            if (!getMainMenu().contains(Menu.STATISTIC)) getSubMenu().add(SubMenu.STATISTIC)
            if (isOpCallAllowed() && !getMainMenu().contains(Menu.OP_CALL)) getSubMenu().add(SubMenu.OP_CALL)
            if (isChatAllowed() && !getMainMenu().contains(Menu.CHAT)) getSubMenu().add(SubMenu.CHAT)
            if (hasCustomContent1() && !getMainMenu().contains(Menu.CUSTOM1)) getSubMenu().add(SubMenu.CUSTOM1)
            if (hasCustomContent2() && !getMainMenu().contains(Menu.CUSTOM2)) getSubMenu().add(SubMenu.CUSTOM2)
            if (hasCustomContent3() && !getMainMenu().contains(Menu.CUSTOM3)) getSubMenu().add(SubMenu.CUSTOM3)
            if (gadgetsAllowed() && !getMainMenu().contains(Menu.GADGETS)) getSubMenu().add(SubMenu.GADGETS)
            if (isGalleryAllowed()) getSubMenu().add(SubMenu.SELFIE)
            if (TaskListManager.hasQrCheckin) getSubMenu().add(SubMenu.QR)
            if (TaskListManager.hasArCheckin) getSubMenu().add(SubMenu.AR)
            if (TaskListManager.hasPwCheckin) getSubMenu().add(SubMenu.PW)
        }

        /**
         * Returns the live list, not a copy; changes made by callers last until the next
         * resetMainMenu.
         */
        fun getMainMenu(): ArrayList<Menu> {
            return mainMenu
        }

        fun getSubMenu(): ArrayList<SubMenu> {
            return subMenu
        }

        /**
         * Branding getters build a descriptor from the stored URL on each call;
         * allFilesHaveBeenLoaded checks these files on disk.
         */
        fun getIcon(): FileToDownload? {
            val path = pref.getString(icon)
            return BrandingFileToDownload.initWithUrl(path)
        }

        fun getBackground(): FileToDownload? {
            val path = pref.getString(background)
            return BrandingFileToDownload.initWithUrl(path)
        }

        fun getLogo(): FileToDownload? {
            val path = pref.getString(logo)
            return BrandingFileToDownload.initWithUrl(path)
        }

        fun getTaskPlaceholder(): FileToDownload? {
            val path = pref.getString(taskPlaceholder)
            return BrandingFileToDownload.initWithUrl(path)
        }

        val colorBackground: String get() {
            return pref.getString(colorBackgroundKey)
        }

        val colorText: String get() {
            return pref.getString(colorTextKey)
        }

        val colorBtnPrimary: String get() {
            return pref.getString(colorBtnPrimaryKey)
        }

        val colorBtnSecondary: String get() {
            return pref.getString(colorBtnSecondaryKey)
        }

        val colorBtnText: String get() {
            return pref.getString(colorBtnTextKey)
        }

        val colorHeaderFooter: String get() {
            return pref.getString(colorHeaderFooterKey)
        }

        val colorFooterIcon: String get() {
            return pref.getString(colorFooterIconKey)
        }

        val colorFooterIconSelected: String get() {
            return pref.getString(colorFooterIconSelectedKey)
        }

        /**
         * Extrapolates server time: the server time stored with the last response plus the local
         * time elapsed since then. Example: server time 1000000 saved at reference 500000 and read
         * at reference 560000 gives 1000000 + 60000 = 1060000.
         */
        fun getCurrentServerTimestamp(): Long {
            val diff = timestampReference - pref.getLong(TIMESTAMP_OF_RESPONSE)
            return pref.getLong(currentServerTimestamp) + diff
        }

        val timezone get() = pref.getString(timezoneKey)

        /**
         * JvmOverloads gives Java callers an overload without the format argument, which then
         * passes the empty default to DorvarioDate.
         */
        @JvmOverloads
        fun getCurrentServerTimeAsString(dateFormat: String = ""): String {
            val eventDate = DorvarioDate(getCurrentServerTimestamp())
            return eventDate.getDateString(dateFormat)
        }

        /**
         * Old name kept for callers; it returns eventIsActive.
         */
        @Deprecated("", ReplaceWith("eventIsActive()", "com.dorvario.managers.EventManager.Companion.eventIsActive"))
        fun isEventActive(): Boolean = eventIsActive()

        /**
         * An event in status 1 or 2 is active by its status alone. Being inside the inclusive
         * start-to-end window also makes it active and, for status 1 or 2, rewrites the stored
         * status to 3 as a side effect. A running countdown can still end it: the result is false
         * once server time passes getCountDownTimestamp. Example: status 4, start 100, end 200
         * gives true at 150 via the window and false at 250.
         */
        fun eventIsActive(): Boolean {
            val currentTimestamp = getCurrentServerTimestamp()
            var shouldBeActive = pref.getInt(statusId).let {
                it == STATUS_ID_CREATING || it == STATUS_ID_TESTING
            }
            val activeViaTime = currentTimestamp <= getEventEndTimestamp() && getEventStartTimestamp() <= currentTimestamp
            if (activeViaTime) {
                if (shouldBeActive && pref.getInt(statusId) != STATUS_ID_LIVE) pref.setInt(statusId, STATUS_ID_LIVE)
                shouldBeActive = true
            }
            return shouldBeActive && (!hasCountdown() || currentTimestamp <= getCountDownTimestamp())
        }

        fun eventIsNotActive(): Boolean {
            return !eventIsActive()
        }

        /**
         * Compares extrapolated server time with the stored start; being exactly at the start
         * counts as started.
         */
        fun eventStarted(): Boolean {
            val currentTimestamp = getCurrentServerTimestamp()
            val eventStartTimestamp = getEventStartTimestamp()
            return (currentTimestamp >= eventStartTimestamp)
        }

        fun getEventStartTimestamp(): Long {
            return pref.getLong(startTimestamp)
        }

        /**
         * Positive before the start and negative once it has passed.
         */
        val timeTillEventStart: Long get() {
            val currentTimestamp = getCurrentServerTimestamp()
            val eventStartTimestamp = getEventStartTimestamp()
            return (eventStartTimestamp - currentTimestamp)
        }

        /**
         * Example without a countdown: start 1000 and server time 4000 give 3000.
         */
        val timeSinceEventStart: Long get() {
            val currentTimestamp = getCurrentServerTimestamp()
            val firstCheckoutTimestamp = TaskListManager.firstCheckoutTimestamp
            val countDownTimestamp = if (hasCountdown()) firstCheckoutTimestamp else getEventStartTimestamp()
            // with a countdown, time only counts from the first checkout on
            return if (hasCountdown() && firstCheckoutTimestamp <= 0) 0L else (currentTimestamp - countDownTimestamp)
        }

        /**
         * Uses timeTillEventEnd, so an expired countdown also counts as ended even before the
         * stored end time.
         */
        fun eventEnded(): Boolean {
            return timeTillEventEnd < 0
        }

        fun getEventEndTimestamp(): Long {
            return pref.getLong(endTimestamp)
        }

        /**
         * Example: end 10000, countdown ending at 6000 and server time 5000 give 1000. With no
         * countdown (0), the result is 10000 - 5000 = 5000.
         */
        val timeTillEventEnd: Long get() {
            val currentTimestamp = getCurrentServerTimestamp()
            val countDownTimestamp = getCountDownTimestamp()
            val eventEndTimestamp = getEventEndTimestamp()
            // a running countdown that ends before the event end is used instead of the end timestamp
            return if (countDownTimestamp > 0 && eventEndTimestamp > countDownTimestamp) {
                (countDownTimestamp - currentTimestamp)
            } else (eventEndTimestamp - currentTimestamp)
        }

        /**
         * With a countdown the total is its duration in ms; otherwise it is the span from start to
         * end.
         */
        fun getTotalPlayTime(): Long {
            return if (hasCountdown()) getCountDownTimeMs() else getEventEndTimestamp() - getEventStartTimestamp()
        }

        /**
         * Remaining time as a percentage of the total. Example: a total of 3600000 ms with 900000
         * ms left gives 100.0 / 3600000 * 900000 = 25.0. After the end the remaining time is
         * negative, and so is the result.
         */
        fun getCurrentPlayTimeInPercent(): Double {
            val maxPlayTime = getTotalPlayTime()
            val currentPlayTime = timeTillEventEnd
            val currentPlayTimeLeft = 100.0 / maxPlayTime * currentPlayTime

            return currentPlayTimeLeft
        }

        /**
         * The stored countdown is in minutes, and any value above 0 turns the countdown on.
         */
        fun hasCountdown(): Boolean {
            return pref.getInt(countDownTime) > 0
        }

        /**
         * Converts minutes to milliseconds: 45 gives 45 * 60 * 1000 = 2700000.
         */
        fun getCountDownTimeMs(): Long {
            return pref.getInt(countDownTime) * 60L * 1000L
        }

        /**
         * Returns 0 without a countdown. With one, the end is fixed once a first checkout exists;
         * before that it is now plus the duration, so it moves forward with every call.
         */
        fun getCountDownTimestamp(): Long {
            val currentTimestamp = getCurrentServerTimestamp()

            if (hasCountdown()) {
                // there is a predefined duration of the event
                // get countdown time in milliseconds
                val countDownTime = getCountDownTimeMs()
                // get timestamp of the first task checkout
                val firstCheckinTimestamp = TaskListManager.firstCheckoutTimestamp

                // calculate countdown time
                return when {
                    // if timestamp is available
                    firstCheckinTimestamp > 0 -> firstCheckinTimestamp + countDownTime
                    // otherwise count from now
                    else -> currentTimestamp + countDownTime
                }
            }

            return 0
        }

        /**
         * At least 1 after any saveEventResponse, because that method raises lower values to 1.
         */
        internal val countDownTaskCount: Int get() {
            return pref.getInt(countDownTaskCountKey)
        }

        /**
         * Check-in time as received in the event response.
         */
        val userCheckInTimestamp: Long get() {
            return pref.getLong(checkinTimestamp)
        }

        fun getLastResetTimestamp(): String {
            return pref.getString(lastResetTimestamp)
        }

        fun getLastCSTime(): String {
            return pref.getString(lastCSTime)
        }

        // Map
        internal fun setGps(disabled: Boolean) {
            // The internal setters write the same keys as saveEventResponse; the next save
            // overwrites them only when DebugManager allows auto-update.
            pref.setBoolean(gpsDisabled, disabled)
        }

        fun isGPSDisabled(): Boolean {
            return pref.getBoolean(gpsDisabled)
        }

        fun isGPSEnabled(): Boolean {
            return !isGPSDisabled()
        }

        internal fun setMap(disabled: Boolean) {
            pref.setBoolean(mapDisabled, disabled)
        }

        fun isMapEnabled(): Boolean {
            return !isMapDisabled()
        }

        fun isMapDisabled(): Boolean {
            return pref.getBoolean(mapDisabled)
        }

        val mapStyle: String get() {
            return pref.getString(mapStyleKey)
        }

        /**
         * Decodes the stored JSON on every read, so edits to the returned objects are not saved
         * back. Each floor takes over its map's showFloorControls value, so the floor value
         * follows the map setting.
         */
        val indoorMaps: List<IndoorMap> get() {
            val json = pref.getString(indoorMapsKey)
            val indoorMaps = if (json.isNotEmpty()) {
                Json.decodeFromString(ListSerializer(IndoorMap.serializer()), json)
            } else {
                emptyList()
            }
            indoorMaps.forEach { map ->
                map.indoorFloors.forEach { floor ->
                    floor.showFloorControls = map.showFloorControls
                }
            }
            return indoorMaps
        }

        fun hideIndoorFloorsWithoutActiveTasks(): Boolean {
            return pref.getBoolean(hideIndoorFloorsWithoutActiveTasks)
        }

        fun getEventLat(): Double {
            return pref.getDouble(eventLat)
        }

        fun getEventLon(): Double {
            return pref.getDouble(eventLon)
        }

        fun allowUseOfflineMedia(): Boolean {
            return pref.getBoolean(useOfflineMedia)
        }

        /**
         * True only when offline media is allowed and auto download is also on.
         */
        fun shouldDownloadOfflineMediaAuto(): Boolean {
            return allowUseOfflineMedia() && pref.getBoolean(useOfflineMediaAuto)
        }

        /**
         * Zero means no offline data for this event. Event changes reset it to 0, and
         * allFilesHaveBeenLoaded needs it above 0.
         */
        var offlineDataDownloadedTimestamp: Long
            get() = pref.getLong(offlineDataLoadedTimestamp)
            set(timestamp) = pref.setLong(offlineDataLoadedTimestamp, timestamp)

        // Challenges
        val maxPlayers: Int get() {
            return pref.getInt(maxPlayersKey)
        }

        internal fun setShouldShowPlayers(show: Boolean) {
            pref.setBoolean(showPlayers, show)
        }

        fun shouldShowPlayers(): Boolean {
            return pref.getBoolean(showPlayers)
        }

        internal fun setShouldShowPoints(show: Boolean) {
            pref.setBoolean(showPoints, show)
        }

        fun shouldShowPoints(): Boolean {
            return pref.getBoolean(showPoints)
        }

        fun isCoopMode(): Boolean {
            return pref.getBoolean(coopMode)
        }

        fun coopMaxPoints(): Int {
            return pref.getInt(coopMaxPoints)
        }

        fun isChatAllowed(): Boolean {
            return pref.getBoolean(chatAllowed)
        }

        fun isChatCreationAllowed(): Boolean {
            return pref.getBoolean(chatCreationAllowed)
        }

        fun isGalleryAllowed(): Boolean {
            return pref.getBoolean(galleryAllowed)
        }

        fun isOpCallAllowed(): Boolean {
            return pref.getBoolean(opCallAllowed)
        }

        fun gadgetsAllowed(): Boolean {
            return pref.getBoolean(gadgetsAllowed)
        }

        internal fun setAutoCheckin(on: Boolean) {
            pref.setBoolean(autoCheckin, on)
        }

        fun isAutoCheckinOn(): Boolean{
            return pref.getBoolean(autoCheckin)
        }

        internal fun setForceServerSync(force: Boolean) {
            pref.setBoolean(forceServerSync, force)
        }

        fun isForceServerSync(): Boolean {
            return pref.getBoolean(forceServerSync)
        }

        fun shouldShowQuestViewHeader(): Boolean {
            return pref.getBoolean(showQuestViewHeader)
        }

        fun shouldShowTaskNr(): Boolean {
            return pref.getBoolean(showTaskNr)
        }

        fun shouldShowTaskCategories(): Boolean {
            return pref.getBoolean(showTaskCategories)
        }

        /**
         * Stored with the event settings, so a hard reset drops it.
         */
        var opCallChatToken: String
            get() = pref.getString(opCallChatTokenKey)
            set(opCallToken) = pref.setString(opCallChatTokenKey, opCallToken)
        fun showTaskHintButtonAllowed(): Boolean {
            return pref.getBoolean(taskHintButtonAllowed)
        }
        /**
         * =============================================================================================
         *                                      Custom Layout
         * =============================================================================================
         **/

        val customPoints: String get() {
            // Custom layout strings are stored raw as received with a full event response; updates
            // leave them unchanged.
            return pref.getString(customPointsKey)
        }

        val customHighScore: String get() {
            return pref.getString(customHighScoreKey)
        }

        val customInfo: String get() {
            return pref.getString(customInfoKey)
        }

        val customMap: String get() {
            return pref.getString(customMapKey)
        }

        val customTaskList: String get() {
            return pref.getString(customTasks)
        }

        val customTask: String get() {
            return pref.getString(customTaskKey)
        }

        val customTaskPass: String get() {
            return pref.getString(customTaskPassKey)
        }

        val customTaskCheckin: String get() {
            return pref.getString(customTaskCheckinKey)
        }

        val customTaskSolve: String get() {
            return pref.getString(customTaskSolveKey)
        }

        val customTaskAac: String get() {
            return pref.getString(customTaskAacKey)
        }

        /**
         * =============================================================================================
         *                                      Welcome Dialog
         * =============================================================================================
         **/
        var didShowWelcomeDialog = false
        /**
         * True when the dialog has anything to ask: the info part, a name change, a photo change,
         * participants or an email request. shouldChangePhoto already requires allowPhoto, so the
         * photo term needs both flags.
         */
        fun shouldShowWelcomeDialog(): Boolean = shouldShowInfoWelcomeDialog() || mayChangeName() || (allowPhoto() && shouldChangePhoto()) || mayAddParticipants() || shouldRequestEmail()

        // returns true, if the welcome dialog should be shown later
        fun showWelcomeDialogLater(): Boolean {
            // Inverts the server's showWelcomeDialog flag.
            return !pref.getBoolean(showWelcomeDialog)
        }

        fun shouldShowInfoWelcomeDialog(): Boolean {
            return pref.getBoolean(showInfoWelcomeDialog)
        }

        internal fun setMayChangeName(mayChange: Boolean) {
            pref.setBoolean(mayChangeName, mayChange)
        }

        fun mayChangeName(): Boolean {
            return pref.getBoolean(mayChangeName)
        }

        fun allowPhoto(): Boolean {
            return pref.getBoolean(useTeamPhotos)
        }

        internal fun setMayChangePhoto(mayChange: Boolean) {
            pref.setBoolean(mayChangePhoto, mayChange)
        }

        fun shouldChangePhoto(): Boolean {
            return pref.getBoolean(mayChangePhoto) && allowPhoto()
        }

        internal fun setMayAddParticipants(mayAdd: Boolean) {
            pref.setBoolean(EventManager.mayAddParticipants, mayAdd)
        }

        fun mayAddParticipants(): Boolean {
            return pref.getBoolean(EventManager.mayAddParticipants)
        }

        internal fun setShouldRequestEmail(mayRequest: Boolean) {
            pref.setBoolean(requestEmail, mayRequest)
        }

        fun shouldRequestEmail(): Boolean {
            return pref.getBoolean(requestEmail)
        }

        /**
         * Sends each filled-in input through its own request, but only when the event allows that
         * input. didShowWelcomeDialog is set even when nothing was sent, e.g. when all arguments
         * keep their empty defaults.
         */
        fun sendWelcomeDialogInput(
            teamName: String = "",
            teamPhoto: String = "",
            participants: List<String> = emptyList(),
            emails: List<String> = emptyList()
        ) {
            // The name is trimmed before sending. The photo below is gated by allowPhoto alone,
            // not by the mayChangePhoto flag.
            if (teamName.isNotBlank() && mayChangeName()) {
                SendTeamNameController().also {
                    it.teamName = teamName.trim()
                    it.sendRequest()
                }
            }
            if (teamPhoto.isNotBlank() && allowPhoto()) {
                SendTeamPhotoController().also {
                    it.teamPhotoPath = teamPhoto
                    it.sendRequest()
                }
            }
            if (participants.isNotEmpty() && mayAddParticipants()) {
                SendTeamParticipantController().also {
                    it.participants = participants
                    it.sendRequest()
                }
            }
            if (emails.isNotEmpty() && shouldRequestEmail()) {
                SendTeamEmailController().also {
                    it.emails = emails
                    it.sendRequest()
                }
            }

            didShowWelcomeDialog = true
        }

        /**
         * =============================================================================================
         *                                      Finish Text
         * =============================================================================================
         **/
        private var didShowFinishText = false
        /**
         * The shown flag is cleared when check-in completes and by the super soft reset. It is set
         * here, by checkFinishText for a blank text, or by the deprecated setNeedFinishTextCheck.
         */
        fun getDidShowFinishText() : Boolean {
            return didShowFinishText
        }
        fun setDidShowFinishText(didShow : Boolean) {
            didShowFinishText = didShow
        }

        /**
         * Legacy single callback; setting a new one replaces the previous one.
         */
        @Deprecated("Use eventUpdateListener instead", ReplaceWith("this.eventUpdateListener"))
        fun setFinishTextListener(finishTextListener: (() -> Unit)?) {
            this.finishTextListener = finishTextListener
        }

        @Deprecated("Use eventUpdateListener instead", ReplaceWith("this.eventUpdateListener"))
        fun removeFinishTextListener() {
            finishTextListener = null
        }

        /**
         * Does nothing while the event or the task list is loading, or after the text was marked
         * shown, and marks a blank finish text as shown right away. Otherwise it notifies the
         * legacy callback and the listeners once the event has ended or no task is active. It does
         * not mark the text shown itself, so each later call notifies again until
         * setDidShowFinishText(true) is called.
         */
        fun checkFinishText() {
            if (!isLoadingEventData && !didShowFinishText && !TaskListManager.isLoadingTaskList) {
                // if there is no finish text, mark it as shown
                if (getFinishText().isBlank()) {
                    didShowFinishText = true
                } else {
                    // if the event has ended, notify the listeners to show the text
                    if (eventEnded() || TaskListManager.hasNoActiveTasks()) {
                        finishTextListener?.invoke()
                        callListener(EventUpdate.CHECK_FINISH_TEXT)
                    }
                }
            }
        }

        fun getFinishText(): String {
            return pref.getString(finishText)
        }

        fun getFinishTextFormatted(): String {
            return StringHelper.replaceDorvarioKeywords(getFinishText())
        }

        /**
         * Inverse view of didShowFinishText: needCheck true clears the shown flag.
         */
        @Deprecated("use new eventUpdateListener", ReplaceWith("this.eventUpdateListener"))
        fun setNeedFinishTextCheck(needCheck: Boolean) {
            didShowFinishText = !needCheck
        }

        @Deprecated("use new eventUpdateListener", ReplaceWith("this.eventUpdateListener"))
        fun needFinishTextCheck(): Boolean {
            return !didShowFinishText
        }

        /**
         * =============================================================================================
         *                                      Demo Dialog
         * =============================================================================================
         **/
        var didShowDemoDialog = false
            /**
             * Set through setDidShowDemoDialog; the super soft reset and doEventCheckin clear it.
             */
            private set
        /**
         * Server time at which demo branding first applied. 0 means it has not started yet, and
         * the resets set it back to 0.
         */
        private var demoModeTimestamp: Long = 0

        fun setDidShowDemoDialog(didShow: Boolean) {
            didShowDemoDialog = didShow
        }

        /**
         * Forced demo mode always shows the dialog. Otherwise only events in status 1 or 2
         * qualify, and then only outside their running window, before the start or after the end.
         * Example: status 2, started and not ended, gives false; status 2, not yet started, gives
         * true.
         */
        fun shouldShowDemoDialog() : Boolean {
            val forceDemo = isForceDemoMode()
            if (forceDemo) return true
            val status = pref.getInt(statusId)
            return if (status != STATUS_ID_CREATING && status != STATUS_ID_TESTING) false
            else !(eventStarted() && !eventEnded())
        }

        /**
         * Debug mode and forced demo mode return true at once. When the demo dialog applies, the
         * first call records the server time, starts a countdown timer of DEMO_DIALOG_DELAY and
         * returns false. Later calls return true once more than 300000 ms have passed. Example:
         * first call at 1000000, then a call at 1200000 gives false and a call at 1400000 gives
         * true.
         */
        fun shouldShowDemoBranding() : Boolean {
            if (DebugManager.isInDebugMode()) return true
            val forceDemo = isForceDemoMode()
            if (forceDemo) return true
            return if (shouldShowDemoDialog()) {
                when (demoModeTimestamp) {
                    0L -> {
                        demoModeTimestamp = getCurrentServerTimestamp()
                        TimerManager.addCountDownTimerWithMillisInFuture(EVENT_DEMO_BRAND_TAG,
                            DEMO_DIALOG_DELAY)
                        false
                    }
                    else -> getCurrentServerTimestamp() - demoModeTimestamp > DEMO_DIALOG_DELAY
                }
            } else false
        }

        fun isForceDemoMode(): Boolean {
            return pref.getBoolean(forceDemoMode)
        }

        /**
         * Builds the menus when the companion is first used, from whatever settings are stored at
         * that moment.
         */
        init {
            resetMainMenu()
        }
    }
}
