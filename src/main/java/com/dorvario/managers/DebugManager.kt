/*
 * Gathers the app's debug switches in one singleton: a persisted debug-mode flag, an HTML debug
 * log, and many toggles that flip flags held by SettingsManager or EventManager. Debug mode gates
 * logging, the coin-size override and the auto-update permission, so several methods act
 * differently once it is off. Actions that need a fresh start (changing server, app identifier,
 * coin size or menu layout) first change state and only then call the registered debugListener
 * with onRestartApp or onRestartEvent. The remaining methods dump event settings and file trees to
 * Logger or force a crash for testing.
 */
package com.dorvario.managers

import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.coinSize
import com.dorvario.isTablet
import com.dorvario.menu.Menu
import com.dorvario.platformName
import com.dorvario.preferences.Preferences
import com.dorvario.screenScale
import com.dorvario.system.DorvarioDate
import com.dorvario.system.NetworkStateReceiver
import com.dorvario.websocket.WebSocketManager

/**
 * Passed both to Logger and to Preferences as its name, so changing it affects the log tag and the
 * store that pref reads from.
 */
private const val LOG_TAG = "DebugManager"

@Suppress("LocalVariableName")
object DebugManager {
    /**
     * Holds the two persisted values in this object, keyed by DEBUG_MODE_ON and
     * SELECTED_COIN_SIZE.
     */
    private val pref = Preferences(LOG_TAG)

    /**
     * Every callback is invoked with ?., so with no listener set the state changes still happen
     * but nothing refreshes or restarts.
     */
    var debugListener: DebugListener? = null
    /**
     * Every assignment, including the restore in init and the temporary false in toggleServer,
     * writes straight through to pref.
     */
    private var inDebugMode: Boolean = false
        set(value) {
            field = value
            pref.setBoolean(DEBUG_MODE_ON, field)
        }
    fun isInDebugMode(): Boolean = inDebugMode
    /**
     * Goes through the persisting setter, so the new value survives a restart.
     */
    fun setIsInDebugMode(isInDebugMode: Boolean) { inDebugMode = isInDebugMode }
    fun isNotInDebugMode(): Boolean = !inDebugMode
    /**
     * The stored value counts only in debug mode. Setting false while debug mode is off is kept
     * but ignored until debug mode turns on; for example, after
     * setAllowToAutoUpdateEventSettings(false), the getter returns true until debug mode is
     * enabled, then false.
     */
    private var autoUpdateEventSettingsAllowed: Boolean = true
        get() = if (isNotInDebugMode()) true else field    // always allow if not in Debug-Mode
    fun getAllowToAutoUpdateEventSettings(): Boolean = autoUpdateEventSettingsAllowed
    fun setAllowToAutoUpdateEventSettings(allow: Boolean) { autoUpdateEventSettingsAllowed = allow }
    /**
     * Held only in memory here, unlike inDebugMode, so it starts as true whenever this object is
     * created.
     */
    private var highScoreEnabled: Boolean = true
    fun isHighScoreEnabled(): Boolean = highScoreEnabled
    fun setHighScoreEnabled(enabled: Boolean) { highScoreEnabled = enabled }

    /**
     * Accumulates HTML fragments from addDebugMessage and only grows until clearDebugMessage
     * empties it.
     */
    private var debugMessageLog = ""

    /**
     * Runs on first access of the object; the setter writes the read value back to pref.
     */
    init {
        // restore the persisted debug mode
        inDebugMode = pref.getBoolean(DEBUG_MODE_ON)
    }

    /**
     * Builds a whole HTML page on every read: a header block of live device, app and network
     * values, a horizontal rule, then the accumulated log, so the header always reflects current
     * state.
     */
    val debugMessage: String get() {
        return """<!doctype html>
<html>
<head></head>
<body><div>
${"platform = ${platformName()}<br>" +
        "appVersion = ${SettingsManager.appVersion}<br>" +
        "serverTime = ${EventManager.getCurrentServerTimeAsString()}<br>" +
        "screenScale = ${screenScale}<br>" +
        "isTablet = ${isTablet()}<br>" +
        "selectedLanguage = ${SettingsManager.selectedLanguage}<br>" +
        "usedLanguageCode = ${LocalizationManager.langId()}<br>" +
        "defaultCoinSize = ${coinSize} px<br>" +
        "selectedCoinSize = ${getSelectedCoinSize()} px<br>" +
        "isOnline = ${NetworkStateReceiver.isOnline()}<hr>"}$debugMessageLog</div></body>
</html>"""
    }

    /**
     * Keys into pref; changing them orphans values already stored under the old names.
     */
    private const val DEBUG_MODE_ON = "DEBUG_MODE_ON"
    private const val SELECTED_COIN_SIZE = "SELECTED_COIN_SIZE"

    /**
     * Messages arriving while debug mode is off are dropped, not buffered. For example, tag "Net",
     * msg "timeout", color "red" appends <div style='color:red;'>Net: timeout</div><hr>, and an
     * empty tag leaves out the "tag: " prefix.
     */
    fun addDebugMessage(tag: String = "", msg: String, color: String = "black") {
        if (inDebugMode) {
            debugMessageLog += "<div style='color:$color;'>${if(tag.isNotEmpty()) "$tag: " else ""}$msg</div><hr>"
            // Called after appending so the listener sees the new entry when it reads
            // debugMessage.
            debugListener?.onDebugMessageUpdated()
        }
    }

    ////////// Set Debug Toggle /////////////////////////////////////////////////////////////////////
    fun toggleDebugMode() {
        // Persisted through the setter; it also changes the coin size and auto-update permission
        // reported elsewhere in this object.
        inDebugMode = !inDebugMode
    }
    /**
     * Switches between test and live server, restarts sockets, logs the user out and asks for an
     * app restart.
     */
    fun toggleServer() {
        val wasInDebugMode = inDebugMode
        // While sockets restart and the user is logged out, debug mode reads as false. During that
        // window addDebugMessage drops messages, getSelectedCoinSize returns the default, and the
        // auto-update getter returns true. If either call throws, the false stays persisted.
        inDebugMode = false
        // Flips the target: a test server goes to live, anything else goes to test.
        if (SettingsManager.isTestServer) {
            SettingsManager.setLiveServerUrl()
        } else {
            SettingsManager.setTestServerUrl()
        }
        // Sockets are restarted only after the URL is changed, so they connect to the new server
        // before the logout runs.
        WebSocketManager.restartSocketsAfterUrlChange()
        UserManager.logOutUser()
        // Restored before onRestartApp, so the restarted app sees the original debug mode.
        inDebugMode = wasInDebugMode
        debugListener?.onRestartApp()
    }
    /**
     * Stores the identifier, then requests an event restart so the new value is picked up.
     */
    fun changeAppIdentifierTo(appIdentifier: String) {
        SettingsManager.setAppIdentifier(appIdentifier)
        debugListener?.onRestartEvent()
    }
    /**
     * The value is stored even outside debug mode, but getSelectedCoinSize reads it only in debug
     * mode.
     */
    fun setSelectedCoinSize(coinSize: String) {
        pref.setString(SELECTED_COIN_SIZE, coinSize)
        // Cached coins are deleted and both managers are flagged to update next time, so the
        // restart fetches coins at the new size.
        SettingsManager.deleteCoinsDir()
        TaskListManager.shouldUpdateNextTime = true
        EventManager.shouldUpdateNextTime = true
        debugListener?.onRestartEvent()
    }
    @Suppress("LocalVariableName")
    fun getSelectedCoinSize(): String {
        var coin_size = coinSize
        if (inDebugMode) {
            coin_size = pref.getString(SELECTED_COIN_SIZE, coinSize)!!
        }
        return coin_size
    }

    ////////// Switch Event Settings //////////////////////////////////////////////////////////////
    fun toggleEventSettingsGps() {
        // Each toggle in this group reads the current value from EventManager and passes its
        // negation to the matching setter.
        EventManager.setGps(!EventManager.isGPSDisabled())
    }
    fun toggleEventSettingsMap() {
        EventManager.setMap(!EventManager.isMapDisabled())
    }
    fun toggleShouldShowPlayers() {
        EventManager.setShouldShowPlayers(!EventManager.shouldShowPlayers())
    }
    fun toggleShouldShowPoints() {
        EventManager.setShouldShowPoints(!EventManager.shouldShowPoints())
    }
    fun toggleEventSettingsAutoCheckin() {
        EventManager.setAutoCheckin(!EventManager.isAutoCheckinOn())
    }
    fun toggleEventSettingsForceServerSync() {
        EventManager.setForceServerSync(!EventManager.isForceServerSync())
    }

    ////////// Random Switch Menu Layout ///////////////////////////////////////////////////////////
    fun switchMenuLayout() {
        // Ten candidate entries; picked entries are removed so positions 1 to 3 never repeat each
        // other.
        val fullMenu = mutableListOf(Menu.INFO, Menu.HIGHSCORE, Menu.STATISTIC, Menu.OP_CALL, Menu.CHAT,
            Menu.GALLERY, Menu.GADGETS, Menu.CUSTOM1, Menu.CUSTOM2, Menu.CUSTOM3)
        // The first entry is never touched, and an entry beyond index 3 is kept as it is. With
        // five entries, indices 1, 2 and 3 are replaced and index 4 is left alone.
        val mainMenu = EventManager.getMainMenu()
        // the first position is kept unchanged
        if (mainMenu.size > 1) {
            // Needs at least two entries. Index 2 is written only from three entries on, and
            // index 3 only from four entries on.
            mainMenu[1] = fullMenu.random()
            if (mainMenu.size > 2) {
                // Index 1 is drawn from the full list and may equal index 0 or a later untouched
                // entry; only indices 2 and 3 avoid earlier picks.
                fullMenu.remove(mainMenu[1])
                mainMenu[2] = fullMenu.random()
                // This also runs with exactly three entries, where the shrunk list is not used
                // again.
                fullMenu.remove(mainMenu[2])
                if (mainMenu.size > 3) mainMenu[3] = fullMenu.random()
            }
            Logger.d(LOG_TAG, "--mainMenu: $mainMenu")
            // Reached only when at least one entry changed; menus with zero or one entry cause
            // neither logging nor a restart.
            debugListener?.onRestartEvent()
        }
    }

    ////////// Reset Settings //////////////////////////////////////////////////////////////////////
    fun resetPrivacyPolicyRead() {
        // Stores version 0 as the read version of the privacy policy.
        SettingsManager.storePrivacyPolicyReadVersion(0)
    }

    //////////Set Module/Design Toggle /////////////////////////////////////////////////////////////
    fun toggleLoginDisabled() { SettingsManager.setLoginDisabled(!SettingsManager.isLoginDisabled()) }
    /**
     * Like the toggle before it, each toggle here through toggleHidePowerBtnPw reads a
     * SettingsManager flag and writes back its negation; toggleHighScoreEnabled alone flips a
     * field of this object.
     */
    fun toggleGuestLoginDisable() { SettingsManager.setGuestLoginDisable(!SettingsManager.isGuestLoginDisable()) }
    fun toggleRegisterDisable() { SettingsManager.setRegisterDisable(!SettingsManager.isRegisterDisable()) }
    fun toggleEventTimeHidden() { SettingsManager.setEventTimeHidden(!SettingsManager.isEventTimeHidden()) }
    fun toggleEasyEventForce() { SettingsManager.setEasyEventForce(!SettingsManager.isEasyEventForce()) }
    fun toggleEasyEventForceEventList() { SettingsManager.setEasyEventForceEventList(!SettingsManager.isEasyEventForceEventList()) }
    fun toggleEasyEventMainHidden() { SettingsManager.setEasyEventMainHidden(!SettingsManager.isEasyEventMainHidden()) }
    fun toggleEasyEventScanHidden() { SettingsManager.setEasyEventScanHidden(!SettingsManager.isEasyEventScanHidden()) }
    fun toggleRegisterUserMemberNumber() { SettingsManager.setRegisterUserMemberNumber(!SettingsManager.isRegisterUserMemberNumber()) }
    /**
     * Changes only the in-memory field, so the change is lost when the object is created again.
     */
    fun toggleHighScoreEnabled() { highScoreEnabled = !highScoreEnabled }
    fun toggleHighScoreReplaceWithTutorial() { SettingsManager.setHighScoreReplaceWithTutorial(!SettingsManager.isHighScoreReplaceWithTutorial()) }
    fun toggleHighScoreRestricted() { SettingsManager.setHighScoreRestricted(!SettingsManager.isHighScoreRestricted()) }
    fun toggleGalleryToUsePixlib() { SettingsManager.setGalleryToUsePixlib(!SettingsManager.shouldGalleryUsePixlib()) }
    fun toggleShouldHideTaskNavigation() { SettingsManager.setShouldHideTaskNavigationArrows(!SettingsManager.shouldHideTaskNavigation()) }
    fun toggleHideProfile() { SettingsManager.setHideProfile(!SettingsManager.hideProfile()) }
    fun toggleHideEventList() { SettingsManager.setHideEventList(!SettingsManager.hideEventList()) }
    fun toggleHideLanguage() { SettingsManager.setHideLanguage(!SettingsManager.hideLanguage()) }
    fun toggleHideEmergency() { SettingsManager.setHideEmergency(!SettingsManager.hideEmergency()) }
    fun toggleHideOpCall() { SettingsManager.setHideOpCall(!SettingsManager.hideOpCall()) }
    fun toggleHideChat() { SettingsManager.setHideChat(!SettingsManager.hideChat()) }
    fun toggleHideCamera() { SettingsManager.setHideCamera(!SettingsManager.hideCamera()) }
    fun toggleHidePackAndGo() { SettingsManager.setHidePackAndGo(!SettingsManager.hidePackAndGo()) }
    fun toggleHideImprint() { SettingsManager.setHideImprint(!SettingsManager.hideImprint()) }
    fun toggleHidePrivacyPolicy() { SettingsManager.setHidePrivacyPolicy(!SettingsManager.hidePrivacyPolicy()) }
    /**
     * The language toggles flip the support flags one at a time; nothing here checks that at least
     * one language stays enabled.
     */
    fun toggleSupportEnglish() { SettingsManager.setSupportEnglish(!SettingsManager.supportEnglish()) }
    fun toggleSupportGerman() { SettingsManager.setSupportGerman(!SettingsManager.supportGerman()) }
    fun toggleSupportBulgarian() { SettingsManager.setSupportBulgarian(!SettingsManager.supportBulgarian()) }
    fun toggleSupportCzech() { SettingsManager.setSupportCzech(!SettingsManager.supportCzech()) }
    fun toggleSupportDanish() { SettingsManager.setSupportDanish(!SettingsManager.supportDanish()) }
    fun toggleSupportDutch() { SettingsManager.setSupportDutch(!SettingsManager.supportDutch()) }
    fun toggleSupportFinnish() { SettingsManager.setSupportFinnish(!SettingsManager.supportFinnish()) }
    fun toggleSupportFrench() { SettingsManager.setSupportFrench(!SettingsManager.supportFrench()) }
    fun toggleSupportHebrew() { SettingsManager.setSupportHebrew(!SettingsManager.supportHebrew()) }
    fun toggleSupportHungarian() { SettingsManager.setSupportHungarian(!SettingsManager.supportHungarian()) }
    fun toggleSupportItalian() { SettingsManager.setSupportItalian(!SettingsManager.supportItalian()) }
    fun toggleSupportSpanish() { SettingsManager.setSupportSpanish(!SettingsManager.supportSpanish()) }
    fun toggleSupportSwedish() { SettingsManager.setSupportSwedish(!SettingsManager.supportSwedish()) }
    fun toggleHidePowerBtnQr() { SettingsManager.setHidePowerBtnQr(!SettingsManager.hidePowerBtnQr()) }
    fun toggleHidePowerBtnAr() { SettingsManager.setHidePowerBtnAr(!SettingsManager.hidePowerBtnAr()) }
    fun toggleHidePowerBtnPw() { SettingsManager.setHidePowerBtnPw(!SettingsManager.hidePowerBtnPw()) }

    // for improved testing
    fun printEventSettings() {
        // Timestamps are wrapped in DorvarioDate for display. lastResetTimestamp and lastCSTime are
        // printed raw.
        val eventSettings = mutableListOf(
            "isEventToRefresh: ${EventManager.isEventToRefresh()}\n",
            "currentEventId: ${EventManager.getCurrentEventId()}\n",
            "eventTitle: ${EventManager.eventTitle}\n",
            "emergencyImage: ${EventManager.emergencyImage}\n",
            "icon: ${EventManager.getIcon()}\n",
            "background: ${EventManager.getBackground()}\n",
            "logo: ${EventManager.getLogo()}\n",
            "taskPlaceholder: ${EventManager.getTaskPlaceholder()}\n",
            "colorBackground: ${EventManager.colorBackground}\n",
            "colorText: ${EventManager.colorText}\n",
            "colorBtnPrimary: ${EventManager.colorBtnPrimary}\n",
            "colorBtnSecondary: ${EventManager.colorBtnSecondary}\n",
            "colorBtnText: ${EventManager.colorBtnText}\n",
            "colorHeaderFooter: ${EventManager.colorHeaderFooter}\n",
            "colorFooterIcon: ${EventManager.colorFooterIcon}\n",
            "colorFooterIconSelected: ${EventManager.colorFooterIconSelected}\n",
            "baseUrl: ${EventManager.baseUrl}\n",
            "isMainEvent: ${EventManager.isMainEvent()}\n",
            "eventIsActive: ${EventManager.eventIsActive()}\n",
            "paused: ${EventManager.isPaused()}\n",
            "forceDemoMode: ${EventManager.isForceDemoMode()}\n",
            "timezone: ${EventManager.timezone}\n",
            "currentServerTimestamp: ${DorvarioDate(EventManager.getCurrentServerTimestamp())}\n",
            "startTimestamp: ${DorvarioDate(EventManager.getEventStartTimestamp())}\n",
            "endTimestamp: ${DorvarioDate(EventManager.getEventEndTimestamp())}\n",
            "checkinTimestamp: ${DorvarioDate(EventManager.userCheckInTimestamp)}\n",
            "lastResetTimestamp: ${EventManager.getLastResetTimestamp()}\n",
            "countdownTimestamp: ${DorvarioDate(EventManager.getCountDownTimestamp())}\n",
            "lastCSTime: ${EventManager.getLastCSTime()}\n",
            "eventLat: ${EventManager.getEventLat()}\n",
            "eventLon: ${EventManager.getEventLon()}\n",
            "useOfflineMedia: ${EventManager.allowUseOfflineMedia()}\n",
            "useOfflineMediaAuto: ${EventManager.shouldDownloadOfflineMediaAuto()}\n",
            "maxPlayers: ${EventManager.maxPlayers}\n",
            "showPlayers: ${EventManager.shouldShowPlayers()}\n",
            "showPoints: ${EventManager.shouldShowPoints()}\n",
            "chatAllowed: ${EventManager.isChatAllowed()}\n",
            "chatCreationAllowed: ${EventManager.isChatCreationAllowed()}\n",
            "galleryAllowed: ${EventManager.isGalleryAllowed()}\n",
            "opCallAllowed: ${EventManager.isOpCallAllowed()}\n",
            "autoCheckin: ${EventManager.isAutoCheckinOn()}\n",
            "forceServerSync: ${EventManager.isForceServerSync()}\n",
            "gpsDisabled: ${EventManager.isGPSDisabled()}\n",
            "mapDisabled: ${EventManager.isMapDisabled()}\n",
            "useTeamPhotos: ${EventManager.allowPhoto()}\n",
            "customPoints: ${EventManager.customPoints}\n",
            "customHighScore: ${EventManager.customHighScore}\n",
            "customInfo: ${EventManager.customInfo}\n",
            "customMap: ${EventManager.customMap}\n",
            "customTasks: ${EventManager.customTaskList}\n",
            "customTask: ${EventManager.customTask}\n",
            "customTaskPass: ${EventManager.customTaskPass}\n",
            "customTaskCheckin: ${EventManager.customTaskCheckin}\n",
            "customTaskSolve: ${EventManager.customTaskSolve}\n",
            "customTaskAac: ${EventManager.customTaskAac}\n",
            "indoorMaps: ${EventManager.indoorMaps}\n",
            "showQuestViewHeader: ${EventManager.shouldShowQuestViewHeader()}\n",
            "showTaskNr: ${EventManager.shouldShowTaskNr()}\n",
            "teamName: ${EventManager.getTeamName()}\n",
            "teamId: ${EventManager.teamId}\n",
            "showWelcomeDialog: ${EventManager.shouldShowWelcomeDialog()}\n",
            "showInfoWelcomeDialog: ${EventManager.shouldShowInfoWelcomeDialog()}\n",
            "mayChangeName: ${EventManager.mayChangeName()}\n",
            "mayChangePhoto: ${EventManager.shouldChangePhoto()}\n",
            "mayAddParticipants: ${EventManager.mayAddParticipants()}\n",
            "requestEmail: ${EventManager.shouldRequestEmail()}\n",
        )
        // Each entry ends in a newline, so joining with an empty separator gives one entry per
        // line in a single log call after the start marker; the end marker is a separate call.
        Logger.d(LOG_TAG, "---EventSettings Start---\n"+eventSettings.joinToString(""))
        Logger.d(LOG_TAG,"---EventSettings End---")
    }

    fun logAllFiles() {
        // Wraps the private directory path and logs its whole tree recursively.
        val dir = DorvarioFile(SettingsManager.privateDir)
        Logger.d(LOG_TAG, "--Log all files: $dir")
        dir.logFilesRecursive()
    }

    fun logCoinFiles() {
        // Logs the coin cache, which setSelectedCoinSize empties, so it shows whether coins were
        // downloaded again.
        val dir = DorvarioFile(SettingsManager.getCoinsDir())
        Logger.d(LOG_TAG, "--Log coin files: $dir")
        dir.logFilesRecursive()
    }

    fun logEventDir() {
        // Logs the current event directory tree in the same way as the two methods above.
        val dir = DorvarioFile(SettingsManager.eventDir)
        Logger.d(LOG_TAG, "--Log event files: $dir")
        dir.logFilesRecursive()
    }

    fun forceCrash() {
        // Thrown every time, whatever the debug mode; nothing here catches it, so it passes up to
        // the caller.
        throw NullPointerException("====---- Forced Test Crash ----====")
    }

    fun clearDebugMessage() {
        // The listener is not notified, so a view that shows debugMessage keeps the old text until
        // the next addDebugMessage.
        debugMessageLog = ""
    }
}
