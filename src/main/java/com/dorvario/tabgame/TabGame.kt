/*
 * Application class that, at process start, routes the shared Logger to android.util.Log,
 * registers App Center crash reporting with a device-log attachment, starts the AR SDK and fills
 * SettingsManager from string and boolean resources. It also installs a location listener in
 * LocationManager. That listener turns location start, stop and permission requests into calls on
 * the current activity, but only when that activity is an AbstractActivity. Background transitions
 * reported by the base class are passed on to EventManager. Crash attachments are built when a
 * report is sent, by getDeviceLog, which joins app metadata with the tail of logcat.
 */
package com.dorvario.tabgame

import android.util.Log
import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.progress.ProgressFragment
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.utils.StringHelper
import com.dorvario.core.utils.UtilStorage
import com.dorvario.managers.EventManager
import com.dorvario.managers.Location
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationClientListener
import com.dorvario.managers.LocationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TimerManager
import com.dorvario.managers.UserManager
import com.dorvario.ixtanix.UtilsIxtanix
import com.dorvario.websocket.WebSocketManager
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import java.io.BufferedReader
import java.io.InputStreamReader

class TabGame : DorvarioCoreApplication() {

    companion object {
        private const val LOG_TAG = "TabGame"
    }

    /**
     * Bridges LocationManager to the UI and holds no state of its own. It looks up the current
     * activity on every call, so requests made while some other kind of activity is in front are
     * dropped.
     */
    private val mLocationClientListener: LocationClientListener = object : LocationClientListener {

        // Location update callbacks are not handled at application level.
        override fun onReceiveLocationUpdate(onLocationUpdate: (location: Location) -> Unit) {
            // Intentionally empty
        }

        override fun onLocationUpdate(location: Location) {
            // Intentionally empty
        }

        override fun startLocationUpdates() {
            val activity = getCurrentActivity()
            if (activity is AbstractActivity) {
                activity.startLocationUpdates()
            }
        }

        override fun stopLocationUpdates() {
            val activity = getCurrentActivity()
            if (activity is AbstractActivity) {
                activity.stopLocationUpdates()
            }
        }

        override fun onCheckLocationPermission(onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
            val activity = getCurrentActivity()
            if (activity is AbstractActivity) {
                // If the current activity is not an AbstractActivity, neither callback is invoked,
                // so the caller gets no answer to that permission request.
                activity.requestLocationPermission({
                    onPermissionGranted.invoke()
                }, {
                    onPermissionDenied.invoke()
                })
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The four sinks are passed in order: the first two both write at info level, the third at
        // warning level and the fourth at error level with the throwable.
        Logger.initLogger(
            { tag, message ->
                Log.i(tag, message)
            }, { tag, message ->
                Log.i(tag, message)
            }, { tag, message ->
                Log.w(tag, message)
            }, { tag, message, throwable ->
                Log.e(tag, message, throwable)
            }
        )
        Logger.enabled = true

        // Crash reporting starts before the remaining setup steps, so crashes in those steps
        // happen after App Center has been started.
        startAppCenterCrashManager()

        initJodaTime()

        UtilsIxtanix.startSDK(this)

        val privDir = UtilStorage.getPrivateDir(getAppContext())
        SettingsManager.setPrivateDir(privDir)
        SettingsManager.setLbgGameType()

        // Chooses between the test and live server URLs from a build resource, so switching
        // servers needs no code change.
        val testServer = resources.getBoolean(R.bool.useTestServer)
        if (testServer) {
            SettingsManager.setTestServerUrl()
        } else {
            SettingsManager.setLiveServerUrl()
        }

        val appVersion = StringHelper.getAppVersion(this)
        SettingsManager.setAppVersion(appVersion)

        // Stores the language id currently reported by LocalizationManager as the selected one, on
        // every process start.
        SettingsManager.storeSelectedLanguage(LocalizationManager.langId())

        val appIdentifier = getString(R.string.target_app_identifier)
        SettingsManager.setAppIdentifier(appIdentifier)

        val targetScheme = getString(R.string.scheme_dorvario)
        SettingsManager.setTargetScheme(targetScheme)

        val supportMail = getString(R.string.target_support_mail)
        SettingsManager.setTargetSupportMail(supportMail)

        SettingsManager.setProgressManager(ProgressFragment())

        // Registers the bridge defined above; from here on LocationManager can drive location
        // updates and permission checks through the current activity.
        LocationManager.setClientListener(mLocationClientListener)

        val hideNavigationArrow = resources.getBoolean(R.bool.taskDetailHideNavigationArrow)
        SettingsManager.setShouldHideTaskNavigationArrows(hideNavigationArrow)

        // Each language is switched on or off by its own boolean resource, which is passed
        // unchanged to the matching SettingsManager setter. Adding a language needs a new resource
        // and setter pair.
        val useEnglish = resources.getBoolean(R.bool.use_english)
        SettingsManager.setSupportEnglish(useEnglish)

        val useGerman = resources.getBoolean(R.bool.use_german)
        SettingsManager.setSupportGerman(useGerman)

        val useCzech = resources.getBoolean(R.bool.use_czech)
        SettingsManager.setSupportCzech(useCzech)

        val useDanish = resources.getBoolean(R.bool.use_danish)
        SettingsManager.setSupportDanish(useDanish)

        val useDutch = resources.getBoolean(R.bool.use_dutch)
        SettingsManager.setSupportDutch(useDutch)

        val useSpanish = resources.getBoolean(R.bool.use_spanish)
        SettingsManager.setSupportSpanish(useSpanish)

        val useFrench = resources.getBoolean(R.bool.use_french)
        SettingsManager.setSupportFrench(useFrench)

        val useItalian = resources.getBoolean(R.bool.use_italian)
        SettingsManager.setSupportItalian(useItalian)

        val useHungarian = resources.getBoolean(R.bool.use_hungarian)
        SettingsManager.setSupportHungarian(useHungarian)

        val useSwedish = resources.getBoolean(R.bool.use_swedish)
        SettingsManager.setSupportSwedish(useSwedish)

        val useFinnish = resources.getBoolean(R.bool.use_finnish)
        SettingsManager.setSupportFinnish(useFinnish)

        val useHebrew = resources.getBoolean(R.bool.use_hebrew)
        SettingsManager.setSupportHebrew(useHebrew)

        RequestClient.setShowLogs(true)
        TimerManager.setShowLogs(false)
        LocationManager.setShowLogs(true)
        WebSocketManager.setShowLogs(true)
    }

    /**
     * Both background hooks only log and forward to EventManager.
     */
    override fun appWentBackground() {
        Log.d(LOG_TAG, "--appWentBackground")
        EventManager.onAppWentBackground()
    }

    override fun appWasInBackground() {
        Log.d(LOG_TAG, "--appWasInBackground")
        EventManager.onAppWasInBackground()
    }

    private fun startAppCenterCrashManager() {
        // The listener is set before AppCenter.start. getErrorAttachments runs for each report and
        // attaches a single text file, built by getDeviceLog at that moment.
        Crashes.setListener(object : AbstractCrashesListener() {
            override fun getErrorAttachments(report: ErrorReport): Iterable<ErrorAttachmentLog> {
                return mutableListOf(
                    ErrorAttachmentLog.attachmentWithText(
                        getDeviceLog(), "crashLog.txt"
                    )
                )
            }
        })

        AppCenter.start(
            this, getString(R.string.target_appcenter_id),
            Crashes::class.java
        )
    }

    /**
     * Builds the attachment text: a header of tab-separated metadata lines, a blank line, then at
     * most the last 2000 logcat lines. Each metadata field sits in its own try block, so a getter
     * that throws replaces only its own line with a fallback message.
     */
    private fun getDeviceLog(): String {
        // Stays 1.0 if reading the display metrics throws NullPointerException.
        var density = 1.0
        try {
            density = resources.displayMetrics.density.toDouble()
        } catch (ex: NullPointerException) {
            Log.e(LOG_TAG, "Error reading device density", ex)
        }

        val sb = StringBuilder()

        try {
            sb.append("PersonId: \t" + UserManager.getUserId())
        } catch (ex: Exception) {
            sb.append("PersonId: \t" + "could not set person id meta data")
        }
        try {
            sb.append("\nUserTeam: \t" + EventManager.teamId)
        } catch (ex: Exception) {
            sb.append("\nUserTeam: \t" + "could not set user data meta data")
        }
        try {
            sb.append("\nLanguage: \t" + LocalizationManager.langId())
        } catch (ex: Exception) {
            sb.append("\nLanguage: \t" + "could not set language meta data")
        }
        try {
            sb.append("\nEventId: \t" + EventManager.getCurrentEventId())
        } catch (ex: Exception) {
            sb.append("\nEventId: \t" + "could not set event id meta data")
        }
        try {
            sb.append("\nDensity: \t$density")
        } catch (ex: Exception) {
            sb.append("\nDensity: \t" + "could not set density meta data")
        }
        try {
            sb.append("\nAR version: \t" + UtilsIxtanix.getSDKVersion())
        } catch (ex: Exception) {
            sb.append("\nAR version: \t" + "could not set ar version meta data")
        }
        try {
            sb.append("\nServerTime: \t" + EventManager.getCurrentServerTimeAsString())
        } catch (ex: Exception) {
            sb.append("\nServerTime: \t" + "could not set server time meta data")
        }

        var log = ""
        try {
            // The -d flag dumps the current log buffer and exits instead of streaming, and *:V
            // includes every tag at verbose level. The output therefore ends, and readLine returns
            // null, which ends the loop.
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "*:V"))
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

            val log2 = ArrayList<String>()
            var line: String
            while (true) {
                line = bufferedReader.readLine() ?: break
                // A 1000-character line keeps only its first 300 characters, which bounds the
                // attachment size.
                if (line.length > 300) line = line.substring(0, 300)

                log2.add(line)
            }
            bufferedReader.close()

            // Keep only the last 2000 lines
            if (log2.size > 2000) {
                // For example, 2500 collected lines give subList(500, 2500), the last 2000. Each
                // kept line is followed by the system line separator.
                val logShort = log2.subList(log2.size - 2000, log2.size)
                val l = ArrayList(logShort)
                val sb2 = StringBuilder()
                for (s in l) {
                    sb2.append(s)
                    sb2.append(System.getProperty("line.separator"))
                }
                log = sb2.toString()
            } else {
                val sb2 = StringBuilder()
                for (s in log2) {
                    sb2.append(s)
                    sb2.append(System.getProperty("line.separator"))
                }
                log = sb2.toString()
            }

            try {
                // The -c flag clears the log buffer after it has been read, so a later report only
                // contains lines written after this one. A failure here is logged and keeps the
                // log already built.
                Runtime.getRuntime().exec(arrayOf("logcat", "-c"))
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Error reading Log", ex)
            } catch (e: Error) {
                Log.e(LOG_TAG, "Error reading Log", e)
            }

        } catch (ex: Exception) {
            // Any Exception or Error while running or reading logcat, such as running out of
            // memory, leaves log empty, so the result is only the header followed by two newlines.
            Log.e(LOG_TAG, "Error reading Log", ex)
        } catch (e: Error) {
            Log.e(LOG_TAG, "Error reading Log", e)
        }

        return sb.toString() + "\n\n" + log
    }
}
