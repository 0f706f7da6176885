/*
 * Holds app-wide configuration in the companion object of an abstract class, backed by one
 * Preferences store named "SettingsManager" and by static fields of RequestClient. Feature flags,
 * language support, identifiers and the main event are written by setters and read back by
 * matching getters, keyed by private string constants. Local paths are built by appending fixed
 * folder names to the stored private directory. Server URLs are built from
 * RequestClient.baseServerUrl plus the current event and team from EventManager, and both are
 * recomputed on every read. doOnAppStart applies the stored language, fetches the user, gates on
 * the privacy policy and may check in with a QR code.
 */
package com.dorvario.managers

import com.dorvario.DorvarioFile
import com.dorvario.client.RequestClient
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IProgressManager
import com.dorvario.isAndroidApp
import com.dorvario.preferences.Preferences
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.eventcontroller.CheckinEventController
import com.dorvario.requestcontroller.usercontroller.GetUserController
import com.dorvario.system.NetworkStateReceiver
import com.dorvario.system.StringHelper
import com.dorvario.tasks.TaskData

/**
 * Every member lives in the companion object, and the class is abstract, so callers use
 * SettingsManager.member directly and never create an instance.
 */
abstract class SettingsManager {
  companion object {
    private const val LOG_TAG = "SettingsManager"
    /**
     * Each key string names the slot in pref where a setter and its getter meet, so renaming a key
     * leaves values saved under the old name unreadable.
     */
    private const val APP_IDENTIFIER = "APP_IDENTIFIER"
    private const val TARGET_SCHEME = "TARGET_SCHEME"
    /**
     * Returned by targetScheme when no scheme has been stored.
     */
    private const val DEFAULT_TARGET_SCHEME = "dorvario-lbg"
    private const val TARGET_SUPPORT_MAIL = "TARGET_SUPPORT_MAIL"
    private const val PRIVATE_DIR = "PRIVATE_DIR"
    private const val PRIVACY_POLICY_KEY = "PRIVACY_POLICY_KEY"
    private const val TRACKING_PERMISSION_KEY = "TRACKING_PERMISSION_KEY"
    private const val WEB_SOCKET_URL = "WEB_SOCKET_URL"
    private const val MAIN_EVENT_ID = "MAIN_EVENT_ID"
    private const val MAIN_EVENT_NAME = "MAIN_EVENT_NAME"
    private const val LOGIN_DISABLED = "LOGIN_DISABLED"
    private const val GUEST_LOGIN_DISABLED = "GUEST_LOGIN_DISABLED"
    private const val REGISTER_DISABLED = "REGISTER_DISABLED"
    private const val EVENT_TIME_HIDDEN = "EVENT_TIME_HIDDEN"
    private const val EASY_EVENT_FORCE = "EASY_EVENT_FORCE"
    private const val EASY_EVENT_FORCE_EVENT_LIST = "EASY_EVENT_FORCE_EVENT_LIST"
    private const val EASY_EVENT_MAIN_HIDDEN = "EASY_EVENT_MAIN_HIDDEN"
    private const val EASY_EVENT_SCAN_HIDDEN = "EASY_EVENT_SCAN_HIDDEN"
    private const val REGISTER_USER_MEMBER_NUMBER = "REGISTER_USER_MEMBER_NUMBER"
    private const val HIGH_SCORE_REPLACE_WITH_TUTORIAL = "HIGH_SCORE_REPLACE_WITH_TUTORIAL"
    private const val HIGH_SCORE_RESTRICTED = "HIGH_SCORE_RESTRICTED"
    private const val GALLERY_USE_PIXLIB = "GALLERY_USE_PIXLIB"
    private const val TASK_DETAIL_HIDE_NAVIGATION_ARROWS = "TASK_DETAIL_HIDE_NAVIGATION_ARROWS"
    private const val HIDE_PROFILE = "HIDE_PROFILE"
    private const val HIDE_EVENT_LIST = "HIDE_EVENT_LIST"
    private const val HIDE_LANGUAGE = "HIDE_LANGUAGE"
    private const val HIDE_EMERGENCY = "HIDE_EMERGENCY"
    private const val HIDE_OP_CALL = "HIDE_OP_CALL"
    private const val HIDE_CHAT = "HIDE_CHAT"
    private const val HIDE_CAMERA = "HIDE_CAMERA"
    private const val HIDE_PACK_AND_GO = "HIDE_PACK_AND_GO"
    private const val HIDE_IMPRINT = "HIDE_IMPRINT"
    private const val HIDE_PRIVACY_POLICY = "HIDE_PRIVACY_POLICY"
    private const val HIDE_POWER_BTN_QR = "HIDE_POWER_BTN_QR"
    private const val HIDE_POWER_BTN_AR = "HIDE_POWER_BTN_AR"
    private const val HIDE_POWER_BTN_PW = "HIDE_POWER_BTN_PW"
    private const val SELECTED_LANGUAGE = "SELECTED_LANGUAGE"
    private const val SUPPORT_ENGLISH = "SUPPORT_ENGLISH"
    private const val SUPPORT_GERMAN = "SUPPORT_GERMAN"
    private const val SUPPORT_BULGARIAN = "SUPPORT_BULGARIAN"
    private const val SUPPORT_CZECH = "SUPPORT_CZECH"
    private const val SUPPORT_DANISH = "SUPPORT_DANISH"
    private const val SUPPORT_DUTCH = "SUPPORT_DUTCH"
    private const val SUPPORT_FINNISH = "SUPPORT_FINNISH"
    private const val SUPPORT_FRENCH = "SUPPORT_FRENCH"
    private const val SUPPORT_HUNGARIAN = "SUPPORT_HUNGARIAN"
    private const val SUPPORT_HEBREW = "SUPPORT_HEBREW"
    private const val SUPPORT_ITALIAN = "SUPPORT_ITALIAN"
    private const val SUPPORT_SPANISH = "SUPPORT_SPANISH"
    private const val SUPPORT_SWEDISH = "SUPPORT_SWEDISH"
    private const val APP_VERSION = "APP_VERSION"
    /**
     * The privacy policy version users must have accepted: shouldShowPrivacyPolicy stays true
     * while the stored version is below this, so raising it asks everyone again.
     */
    private const val PRIVACY_POLICY_CURRENT = 1
    /**
     * Kept only in memory and never written to pref, so it starts as false in each new process
     * even though the websocket URL chosen with it is persisted.
     */
    private var testServerEnabled = false
    /**
     * One store for every key below, so all settings share the "SettingsManager" namespace.
     */
    private val pref = Preferences("SettingsManager")

    /**
     * Held in memory only; it is changed through setScannedDorvarioQR because the property setter
     * is private.
     */
    var scannedDorvarioQR: DorvarioQR? = null
      private set
    fun setScannedDorvarioQR(dorvarioQR: DorvarioQR?) { scannedDorvarioQR = dorvarioQR }

    val isTestServer: Boolean
      get() = testServerEnabled

    /**
     * Forces a trailing separator so every derived path can append a folder name directly; with a
     * "/" separator, "files" is stored as "files/" and appDir becomes "files/app/", while "files/"
     * is stored unchanged.
     */
    fun setPrivateDir(privateDir: String) {
      if (privateDir.endsWith(DorvarioFile.separator))
        pref.setString(PRIVATE_DIR, privateDir)
      else
        pref.setString(PRIVATE_DIR, privateDir + DorvarioFile.separator)
    }

    /**
     * Root for every directory getter below, so setPrivateDir has to have run before any of them
     * is used.
     */
    val privateDir: String
      get() = pref.getString(PRIVATE_DIR)

    /**
     * Sits beside eventDir rather than inside it, so anything under appDir is outside the path
     * deleteEventDir targets.
     */
    val appDir: String
      get() = privateDir + "app" + DorvarioFile.separator

    /**
     * Nested under appDir, so only deleteCoinsDir targets it.
     */
    fun getCoinsDir(): String =
          appDir + "coins" + DorvarioFile.separator

    /**
     * Parent of the media, offline media, team icon, branding, gadget and indoor map folders,
     * which all build on this path.
     */
    val eventDir: String
      get() = privateDir + "event" + DorvarioFile.separator

    fun getMediaDir(): String =
          eventDir + "media" + DorvarioFile.separator

    fun getOfflineMediaDir(): String =
          eventDir + "offline_media" + DorvarioFile.separator

    /**
     * Two levels below eventDir: privateDir + "event/offline_media/event/" with a "/" separator.
     */
    val offlineMediaEventDir: String
      get() = getOfflineMediaDir() + "event" + DorvarioFile.separator

    val offlineMediaTaskDir: String
      get() = getOfflineMediaDir() + "raetsel" + DorvarioFile.separator

    val teamIconDir: String
      get() = eventDir + "teamIcon" + DorvarioFile.separator

    val brandingDir: String
      get() = eventDir + "branding" + DorvarioFile.separator

    val gadgetDir: String
      get() = eventDir + "gadget" + DorvarioFile.separator

    val indoorMapsDir: String
      get() = eventDir + "indoormap" + DorvarioFile.separator

    /**
     * Targets eventDir, the common parent of every event-related folder built above.
     */
    fun deleteEventDir() {
      DorvarioFile(eventDir).delete()
    }

    internal fun deleteCoinsDir() {
      DorvarioFile(getCoinsDir()).delete()
    }

    /**
     * The "wp_" prefix keeps the name part non-empty even for a null task, so solve files never
     * get the random suffix; task id 7 gives "wp_7".
     */
    fun getNewSolvePhotoFileName(task: TaskData?): String {
      return getNewPhotoFileName("wp_" + (task?.taskId ?: ""))
    }

    fun getNewSolveVideoFileName(task: TaskData?): String {
      return getNewVideoFileName("wp_" + (task?.taskId ?: ""))
    }

    @JvmOverloads
    fun getNewPhotoFileName(add: String = ""): String {
      return getNewFileName(add, "jpg")
    }

    @JvmOverloads
    fun getNewPngFileName(add: String = ""): String {
      return getNewFileName(add, "png")
    }

    @JvmOverloads
    fun getNewVideoFileName(add: String = ""): String {
      return getNewFileName(add, "mp4")
    }

    /**
     * Builds "EP" + event id + "_" + team id + "_" + user id + "_" + day + "_" + time + "_" +
     * suffix + "." + extension; with event 12, team 34, user 56, add "wp_7" and "jpg" this is
     * "EP12_34_56_<day>_<time>_wp_7.jpg".
     */
    fun getNewFileName(add: String, extension: String): String {
      // Colons and dashes are stripped from the server time so the name contains only the digits
      // and the single space that is split on next.
      var eventDayAsString = EventManager.getCurrentServerTimeAsString()
                .replace(":", "").replace("-", "")
      val eventDayValues = eventDayAsString.split(" ").toTypedArray()
      var eventTime = ""
      // Only a string with exactly one space is split into day and time; otherwise the whole
      // stripped string is used as the day and time stays empty, leaving two adjacent underscores
      // in the name.
      if (2 == eventDayValues.size) {
        eventDayAsString = eventDayValues[0]
        eventTime = eventDayValues[1]
      }
      // A caller-supplied add replaces the random part entirely, so two calls with the same add in
      // the same second produce the same name.
      val randomString = if (add.isEmpty()) StringHelper.getRandom(4) else add
      return "EP" + EventManager.getCurrentEventId() + "_" + EventManager.teamId +
          "_" + UserManager.getUserId() + "_" +
          eventDayAsString + "_" + eventTime + "_" + randomString +
          "." + extension
    }

    fun setAppVersion(appVersion: String) {
      pref.setString(APP_VERSION, appVersion)
    }

    val appVersion: String get() {
      return pref.getString(APP_VERSION)
    }

    internal fun getPrivacyPolicyReadVersion():Int {
      return pref.getInt(PRIVACY_POLICY_KEY)
    }

    fun storePrivacyPolicyReadVersion(version: Int) {
      pref.setInt(PRIVACY_POLICY_KEY, version)
    }

    /**
     * Stores PRIVACY_POLICY_CURRENT, which makes shouldShowPrivacyPolicy return false until that
     * constant is raised.
     */
    fun setPrivacyPolicyRead() {
      storePrivacyPolicyReadVersion(PRIVACY_POLICY_CURRENT)
    }

    /**
     * With the current value 1, this is true while the stored version is 0 or below and false once
     * setPrivacyPolicyRead has stored 1.
     */
    fun shouldShowPrivacyPolicy():Boolean {
      return getPrivacyPolicyReadVersion() < PRIVACY_POLICY_CURRENT
    }

    fun storeTrackingPermission(granted: Boolean) {
      pref.setBoolean(TRACKING_PERMISSION_KEY, granted)
    }

    /**
     * When nothing was stored, the default comes from isAndroidApp(), so Android builds report
     * permission granted and other platforms report it denied until storeTrackingPermission is
     * called.
     */
    fun hasTrackingPermission():Boolean {
      return pref.getBoolean(TRACKING_PERMISSION_KEY, default = isAndroidApp())
    }

    fun setAppIdentifier(appIdentifier: String) {
      pref.setString(APP_IDENTIFIER, appIdentifier)
    }

    /**
     * The fallback string is given both as the pref default and after the elvis, so the getter
     * always returns a non-null value.
     */
    val appIdentifier: String get() {
        return pref.getString(APP_IDENTIFIER, default = "your_app_identifier") ?: "your_app_identifier"
    }

    fun setTargetScheme(scheme: String) {
      pref.setString(TARGET_SCHEME, scheme)
    }

    val targetScheme: String get() {
      return pref.getString(TARGET_SCHEME, default = DEFAULT_TARGET_SCHEME)
          ?: DEFAULT_TARGET_SCHEME
    }

    fun setTargetSupportMail(email: String) {
      pref.setString(TARGET_SUPPORT_MAIL, email)
    }

    fun getTargetSupportMail(): String? {
      return pref.getString(TARGET_SUPPORT_MAIL)
    }

    /**
     * Writes 1 to RequestClient.gameType, the same as setGameType(1); setQuizGameType likewise
     * writes 2.
     */
    fun setLbgGameType() {
      RequestClient.gameType = 1
    }

    fun setQuizGameType() {
      RequestClient.gameType = 2
    }

    fun setGameType(gameType: Int) {
      RequestClient.gameType = gameType
    }

    /**
     * Takes effect only when DebugManager.isNotInDebugMode() is true; in debug mode the flag, base
     * URL and websocket URL all keep their previous values.
     */
    fun setTestServerUrl() {
      if (DebugManager.isNotInDebugMode()) {
        // The flag, the REST base URL and the websocket URL are switched together so isTestServer
        // matches the server actually in use; setLiveServerUrl mirrors this.
        testServerEnabled = true
        RequestClient.baseServerUrl = "https://test.server.example/"
        setTestWebSocketUrl()
      }
    }

    fun setLiveServerUrl() {
      if (DebugManager.isNotInDebugMode()) {
        testServerEnabled = false
        RequestClient.baseServerUrl = "https://live.server.example/"
        setLiveWebSocketUrl()
      }
    }

    /**
     * Changes only the REST base URL; the websocket URL and isTestServer keep whatever the last
     * server switch set.
     */
    fun setBaseServerUrl(baserServerUrl: String) {
      RequestClient.baseServerUrl = baserServerUrl
    }

    /**
     * Passed straight through to RequestClient, which holds the progress manager.
     */
    fun setProgressManager(progressManager: IProgressManager?) {
      RequestClient.setProgressManager(progressManager)
    }

    /**
     * Both fixed server URLs end with "/", so this yields "<base>teamgeist/picture" with no
     * separator added here.
     */
    private val baseMediaUrl: String
        get() = RequestClient.baseServerUrl + "teamgeist/picture"

    val eventMediaUrl: String
        get() = baseMediaUrl + "/event"

    val indoorMapsUrl: String
        get() = baseMediaUrl + "/indoormap"

    val taskMediaUrl: String
        get() = baseMediaUrl + "/raetsel"

    fun getMyTeamIconUrl(): String =
            getTeamIconUrl(EventManager.teamId)

    /**
     * The default argument is evaluated on each call, so it follows the current team; event 12 and
     * team 34 give "<base>img/teamIcons/user/events/12/34.png".
     */
    fun getTeamIconUrl(withTeamId: Long = EventManager.teamId): String {
      return RequestClient.baseServerUrl + "img/teamIcons/user/events/" +
          EventManager.getCurrentEventId() + "/" + withTeamId + ".png"
    }

    /**
     * Recomputed on every read, so it follows the current event and team; event 12 and team 34
     * give "<base>/fotos/event_12_teamId_34/".
     */
    val taskSolutionUrl: String
        get() = RequestClient.baseServerUrl + "/fotos/event_" +
            EventManager.getCurrentEventId() + "_teamId_" + EventManager.teamId +
            "/"

    /**
     * Same pattern as taskSolutionUrl but for any team id, letting callers build gallery URLs for
     * teams other than their own.
     */
    fun getGalleryUrl(teamId: Long): String {
      return RequestClient.baseServerUrl + "/fotos/event_" +
          EventManager.getCurrentEventId() + "_teamId_" + teamId + "/"
    }

		val coinIconUrl: String
				get() = RequestClient.baseServerUrl + "/img/waypoint_type_icons/all_sizes/"

		val galleryIconUrl: String
		    get() = RequestClient.baseServerUrl + "/gadgets/"

    /**
     * Persisted in pref, unlike testServerEnabled, so getWebSocketUrl still returns the last
     * chosen server after a restart.
     */
    private fun setTestWebSocketUrl() {
      pref.setString(WEB_SOCKET_URL, "wss://wss-test.server.example")
    }

    private fun setLiveWebSocketUrl() {
      pref.setString(WEB_SOCKET_URL, "wss://wss.server.example")
    }

    fun getWebSocketUrl(): String? {
      return pref.getString(WEB_SOCKET_URL)
    }

    val mainEventId: Int
        get() {
            return pref.getInt(MAIN_EVENT_ID)
        }

    fun storeMainEventId(mainEventId: Int) {
        pref.setInt(MAIN_EVENT_ID, mainEventId)
    }

    val mainEventName: String?
        get() {
            return pref.getString(MAIN_EVENT_NAME)
        }

    fun storeMainEventName(mainEventName: String) {
        pref.setString(MAIN_EVENT_NAME, mainEventName)
    }

    /**
     * The plain flags from here on pass no default to getBoolean, so an unset flag yields the
     * Preferences default, unlike the language flags further down, which default to true.
     */
    fun isLoginDisabled(): Boolean =
          pref.getBoolean(LOGIN_DISABLED)

    fun setLoginDisabled(disableLogin: Boolean) {
      pref.setBoolean(LOGIN_DISABLED, disableLogin)
    }

    fun isGuestLoginDisable(): Boolean =
          pref.getBoolean(GUEST_LOGIN_DISABLED)

    fun setGuestLoginDisable(disableGuestLogin: Boolean) {
      pref.setBoolean(GUEST_LOGIN_DISABLED, disableGuestLogin)
    }

    fun isRegisterDisable(): Boolean =
            pref.getBoolean(REGISTER_DISABLED)

    fun setRegisterDisable(disableRegister: Boolean) {
      pref.setBoolean(REGISTER_DISABLED, disableRegister)
    }

    fun isEventTimeHidden(): Boolean =
            pref.getBoolean(EVENT_TIME_HIDDEN)

    fun setEventTimeHidden(eventHideTime: Boolean) {
      pref.setBoolean(EVENT_TIME_HIDDEN, eventHideTime)
    }

    fun isEasyEventForce(): Boolean =
            pref.getBoolean(EASY_EVENT_FORCE)

    fun setEasyEventForce(easyEventForce: Boolean) {
      pref.setBoolean(EASY_EVENT_FORCE, easyEventForce)
    }

    fun isEasyEventForceEventList(): Boolean =
                pref.getBoolean(EASY_EVENT_FORCE_EVENT_LIST)

    fun setEasyEventForceEventList(easyEventForceEventList: Boolean) {
        pref.setBoolean(EASY_EVENT_FORCE_EVENT_LIST, easyEventForceEventList)
    }

    fun isEasyEventMainHidden(): Boolean =
            pref.getBoolean(EASY_EVENT_MAIN_HIDDEN)

    fun setEasyEventMainHidden(easyEventHideMain: Boolean) {
      pref.setBoolean(EASY_EVENT_MAIN_HIDDEN, easyEventHideMain)
    }

    fun isEasyEventScanHidden(): Boolean =
            pref.getBoolean(EASY_EVENT_SCAN_HIDDEN)

    fun setEasyEventScanHidden(easyEventHideScan: Boolean) {
      pref.setBoolean(EASY_EVENT_SCAN_HIDDEN, easyEventHideScan)
    }

    fun isRegisterUserMemberNumber(): Boolean =
            pref.getBoolean(REGISTER_USER_MEMBER_NUMBER)

    fun setRegisterUserMemberNumber(registerUserMemberNumber: Boolean) {
      pref.setBoolean(REGISTER_USER_MEMBER_NUMBER, registerUserMemberNumber)
    }

    fun isHighScoreReplaceWithTutorial(): Boolean =
            pref.getBoolean(HIGH_SCORE_REPLACE_WITH_TUTORIAL)

    fun setHighScoreReplaceWithTutorial(highScoreReplaceWithTutorial: Boolean) {
      pref.setBoolean(HIGH_SCORE_REPLACE_WITH_TUTORIAL, highScoreReplaceWithTutorial)
    }

    fun isHighScoreRestricted(): Boolean =
            pref.getBoolean(HIGH_SCORE_RESTRICTED)

    fun setHighScoreRestricted(highScoreRestricted: Boolean) {
      pref.setBoolean(HIGH_SCORE_RESTRICTED, highScoreRestricted)
    }


    fun shouldGalleryUsePixlib(): Boolean {
        return pref.getBoolean(GALLERY_USE_PIXLIB)
    }

    fun setGalleryToUsePixlib(galleryUsePixlib: Boolean) {
        pref.setBoolean(GALLERY_USE_PIXLIB, galleryUsePixlib)
    }

    fun shouldHideTaskNavigation(): Boolean {
        return pref.getBoolean(TASK_DETAIL_HIDE_NAVIGATION_ARROWS)
    }

    fun setShouldHideTaskNavigationArrows(hideNavigationArrows: Boolean) {
        pref.setBoolean(TASK_DETAIL_HIDE_NAVIGATION_ARROWS, hideNavigationArrows)
    }

    fun hideProfile(): Boolean =
        pref.getBoolean(HIDE_PROFILE)

    fun setHideProfile(hideProfile: Boolean) {
      pref.setBoolean(HIDE_PROFILE, hideProfile)
    }

    fun hideEventList(): Boolean =
        pref.getBoolean(HIDE_EVENT_LIST)

    fun setHideEventList(hideEventList: Boolean) {
      pref.setBoolean(HIDE_EVENT_LIST, hideEventList)
    }

    fun hideLanguage(): Boolean =
        pref.getBoolean(HIDE_LANGUAGE)

    fun setHideLanguage(hideLanguage: Boolean) {
      pref.setBoolean(HIDE_LANGUAGE, hideLanguage)
    }

  fun hideEmergency(): Boolean =
      pref.getBoolean(HIDE_EMERGENCY)

  fun setHideEmergency(hideEmergency: Boolean) {
    pref.setBoolean(HIDE_EMERGENCY, hideEmergency)
  }

    fun hideOpCall(): Boolean =
        pref.getBoolean(HIDE_OP_CALL)

    fun setHideOpCall(hideOpCall: Boolean) {
      pref.setBoolean(HIDE_OP_CALL, hideOpCall)
    }

    fun hideChat(): Boolean =
        pref.getBoolean(HIDE_CHAT)

    fun setHideChat(hideChat: Boolean) {
      pref.setBoolean(HIDE_CHAT, hideChat)
    }

    fun hideCamera(): Boolean =
        pref.getBoolean(HIDE_CAMERA)

    fun setHideCamera(hideCamera: Boolean) {
      pref.setBoolean(HIDE_CAMERA, hideCamera)
    }

    fun hidePackAndGo(): Boolean =
        pref.getBoolean(HIDE_PACK_AND_GO)

    fun setHidePackAndGo(hidePackAndGo: Boolean) {
      pref.setBoolean(HIDE_PACK_AND_GO, hidePackAndGo)
    }

    fun hideImprint(): Boolean =
        pref.getBoolean(HIDE_IMPRINT)

    fun setHideImprint(hideImprint: Boolean) {
      pref.setBoolean(HIDE_IMPRINT, hideImprint)
    }

    fun hidePrivacyPolicy(): Boolean =
        pref.getBoolean(HIDE_PRIVACY_POLICY)

    fun setHidePrivacyPolicy(hidePrivacyPolicy: Boolean) {
      pref.setBoolean(HIDE_PRIVACY_POLICY, hidePrivacyPolicy)
    }

    val selectedLanguage: String?
        get() = pref.getString(SELECTED_LANGUAGE)

    /**
     * Persists the choice first and then applies it to LocalizationManager at once, so the UI
     * language changes before any server data is reloaded.
     */
    fun storeSelectedLanguage(language: String) {
        pref.setString(SELECTED_LANGUAGE, language)
        LocalizationManager.setLanguage(language)
    }

    /**
     * Equal language: success without any network use; offline: errorCallback(null) and nothing is
     * stored; otherwise the language is stored and event data is fetched again.
     */
    fun updateSelectedLanguage(language: String, successCallback: () -> Unit,
                               errorCallback: (IErrorResponse?) -> Unit) {
        if (language == selectedLanguage) {
            successCallback()
        } else {
            if (NetworkStateReceiver.isOffline()) {
                errorCallback(null)
            } else {
                // Stored before the request is sent, so the new language stays selected even if
                // the check-in then reports an error.
                storeSelectedLanguage(language)
                // The first two callbacks both continue with afterUpdatingEventData, while the
                // third forwards the server's error response to errorCallback.
                CheckinEventController({afterUpdatingEventData(successCallback, errorCallback)},
                        {afterUpdatingEventData(successCallback, errorCallback)},
                        { response -> errorCallback(response)}, true)
                        .sendRequest()
            }
        }
    }

    /**
     * The success or error outcome comes only from the task list reload; gadgets are loaded with
     * an empty callback, so their result is neither awaited nor reported.
     */
    private fun afterUpdatingEventData(successCallback: () -> Unit, errorCallback: (IErrorResponse?) -> Unit) {
        TaskListManager.reloadTaskList(true, { successCallback() }, {response -> errorCallback(response)})
        GadgetManager.loadGadgets {  }
    }

    /**
     * Language support flags default to true, so every language counts as supported until it is
     * explicitly turned off.
     */
    fun supportEnglish(): Boolean =
        pref.getBoolean(SUPPORT_ENGLISH, true)

    fun setSupportEnglish(supportEnglish: Boolean) {
      pref.setBoolean(SUPPORT_ENGLISH, supportEnglish)
    }

    fun supportGerman(): Boolean =
        pref.getBoolean(SUPPORT_GERMAN, true)

    fun setSupportGerman(supportGerman: Boolean) {
      pref.setBoolean(SUPPORT_GERMAN, supportGerman)
    }

    fun supportBulgarian(): Boolean =
        pref.getBoolean(SUPPORT_BULGARIAN, true)

    fun setSupportBulgarian(supportBulgarian: Boolean) {
      pref.setBoolean(SUPPORT_BULGARIAN, supportBulgarian)
    }

    fun supportCzech(): Boolean =
        pref.getBoolean(SUPPORT_CZECH, true)

    fun setSupportCzech(supportCzech: Boolean) {
      pref.setBoolean(SUPPORT_CZECH, supportCzech)
    }

    fun supportDanish(): Boolean =
        pref.getBoolean(SUPPORT_DANISH, true)

    fun setSupportDanish(supportDanish: Boolean) {
      pref.setBoolean(SUPPORT_DANISH, supportDanish)
    }

    fun supportDutch(): Boolean =
        pref.getBoolean(SUPPORT_DUTCH, true)

    fun setSupportDutch(supportDutch: Boolean) {
      pref.setBoolean(SUPPORT_DUTCH, supportDutch)
    }

    fun supportFinnish(): Boolean =
        pref.getBoolean(SUPPORT_FINNISH, true)

    fun setSupportFinnish(supportFinnish: Boolean) {
      pref.setBoolean(SUPPORT_FINNISH, supportFinnish)
    }

    fun supportFrench(): Boolean =
        pref.getBoolean(SUPPORT_FRENCH, true)

    fun setSupportFrench(supportFrench: Boolean) {
      pref.setBoolean(SUPPORT_FRENCH, supportFrench)
    }

    fun supportHungarian(): Boolean =
        pref.getBoolean(SUPPORT_HUNGARIAN, true)

    fun setSupportHungarian(supportHungarian: Boolean) {
      pref.setBoolean(SUPPORT_HUNGARIAN, supportHungarian)
    }

  fun supportHebrew(): Boolean =
    pref.getBoolean(SUPPORT_HEBREW, true)

  fun setSupportHebrew(supportHebrew: Boolean) {
    pref.setBoolean(SUPPORT_HEBREW, supportHebrew)
  }

    fun supportItalian(): Boolean =
        pref.getBoolean(SUPPORT_ITALIAN, true)

    fun setSupportItalian(supportItalian: Boolean) {
      pref.setBoolean(SUPPORT_ITALIAN, supportItalian)
    }

    fun supportSpanish(): Boolean =
        pref.getBoolean(SUPPORT_SPANISH, true)

    fun setSupportSpanish(supportSpanish: Boolean) {
      pref.setBoolean(SUPPORT_SPANISH, supportSpanish)
    }

    fun supportSwedish(): Boolean =
        pref.getBoolean(SUPPORT_SWEDISH, true)

    fun setSupportSwedish(supportSwedish: Boolean) {
      pref.setBoolean(SUPPORT_SWEDISH, supportSwedish)
    }

    /**
     * Visibility flags for the power buttons follow the same plain boolean pattern, with no
     * explicit default.
     */
    fun hidePowerBtnQr(): Boolean =
        pref.getBoolean(HIDE_POWER_BTN_QR)

    fun setHidePowerBtnQr(hidePowerBtnQr: Boolean) {
      pref.setBoolean(HIDE_POWER_BTN_QR, hidePowerBtnQr)
    }

    fun hidePowerBtnAr(): Boolean =
        pref.getBoolean(HIDE_POWER_BTN_AR)

    fun setHidePowerBtnAr(hidePowerBtnAr: Boolean) {
      pref.setBoolean(HIDE_POWER_BTN_AR, hidePowerBtnAr)
    }

    fun hidePowerBtnPw(): Boolean =
        pref.getBoolean(HIDE_POWER_BTN_PW)

    fun setHidePowerBtnPw(hidePowerBtnPw: Boolean) {
      pref.setBoolean(HIDE_POWER_BTN_PW, hidePowerBtnPw)
    }


    /**
     * onShowPrivacyPolicy and onShowAnonymousPlayerDialog receive continuations: calling the
     * policy continuation marks the policy read and reruns this whole method, and finishedCallback
     * runs once start-up is done.
     */
    fun doOnAppStart(qrFromAppStart: String,
                     onShowPrivacyPolicy: ((() -> Unit) -> Unit),
                     onShowAnonymousPlayerDialog: (((String) -> Unit) -> Unit),
                     errorCallback: (IErrorResponse?) -> (Unit),
                     finishedCallback: () -> (Unit)) {
      // Applies the stored language before any request, so the UI and any dialogs shown below
      // already use it.
      LocalizationManager.setLanguage(selectedLanguage)
      // Only a success callback is given, and every step below runs inside it, after the user
      // request has returned.
      GetUserController({
          if (shouldShowPrivacyPolicy()) {
            onShowPrivacyPolicy {
              setPrivacyPolicyRead()
              // The rerun fetches the user again; it skips the policy step because
              // setPrivacyPolicyRead has just stored the current version.
              SettingsManager.doOnAppStart(qrFromAppStart,
                      onShowPrivacyPolicy,
                      onShowAnonymousPlayerDialog,
                      errorCallback,
                      finishedCallback)
            }
          } else {
            // Check in with the QR code from app start if it is an event QR code
            val dorvarioQR = DorvarioQR(qrFromAppStart)
            // Only the EventDemoUserQR and EventAccountQR types lead to a check-in; any other QR
            // type goes straight to finishedCallback.
            if (dorvarioQR.dorvarioQRType == DorvarioQRType.EventDemoUserQR ||
                    dorvarioQR.dorvarioQRType == DorvarioQRType.EventAccountQR) {
              // finishedCallback is wrapped so it runs only after the QR login check-in succeeds;
              // failures go to errorCallback instead.
              UserManager.doCheckInWithQRLogin(dorvarioQR,
                      false,
                      { finishedCallback() },
                      onShowAnonymousPlayerDialog,
                      errorCallback)
            } else {
              finishedCallback()
            }
          }
      }).sendRequest()
    }
  }
}
