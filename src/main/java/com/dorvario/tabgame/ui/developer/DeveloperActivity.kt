/*
 * Builds a scrollable Compose developer screen that lists device, build and screen facts and,
 * while debug mode is on, offers switches and buttons that read and change settings held by the
 * manager objects. onCreate installs ContentBody inside TabGameTheme, and ContentBody lays
 * everything out in one Card, building the debug rows with DebugSwitch, DebugButton or
 * DebugEditWithPopup. Each switch keeps its own remembered checked state, seeded once from the
 * value passed in and updated only after its handler runs. One remembered Boolean, seeded from
 * DebugManager.isInDebugMode(), gates the debug block, while the crash-report button below it
 * always shows. goToEventLoadingActivity replaces the task with EventLoadingActivity.
 */
package com.dorvario.tabgame.ui.developer

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.GlobalScope
import com.dorvario.core.R
import com.dorvario.getCoinSize
import com.dorvario.getScreenScale
import com.dorvario.isTablet
import com.dorvario.managers.DebugManager
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TimerManager
import com.dorvario.platformName
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioBorderedButton
import com.dorvario.tabgame.ui.widgets.DorvarioEditText

private const val LOG_TAG = "DeveloperActivity"

private val DESC_TEXT : @Composable (size: String) -> Unit = { size ->
    DescriptionsText(size, color = colorText)
}

/**
 * All UI lives in the private composables below. goToEventLoadingActivity is internal, so code in
 * the same module that holds this activity, for instance a handler built with
 * this@DeveloperActivity, is able to call it.
 */
class DeveloperActivity : AbstractActivity() {

    /**
     * Calls super first so AbstractActivity's setup runs before composition; setContent then hosts
     * ContentBody, so every row composes inside the app theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            TabGameTheme {
                ContentBody()
            }
        }

        // Keeps the display on for as long as this window is visible. The flag belongs to this
        // window only, so other screens are unaffected and it ends when the activity finishes.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The info lines and the debug-mode switch are always composed; the long settings block is
     * composed only while isInDebugMode is true. The debug-mode switch is seeded from
     * DebugManager.isInDebugMode() directly, not from the state. DebugSwitch reads that argument
     * only on its first composition, so later changes to the state do not move it.
     */
    @Composable
    private fun ContentBody() {
        val context = LocalContext.current
        // Read through the composition local, so the size lines below pick up a new Configuration
        // when ContentBody recomposes.
        val configuration = LocalConfiguration.current

        // Mirrors DebugManager's flag so the debug-only block below recomposes when it changes.
        // The debug switch flips the flag and reads it back into this state; leaving debug mode
        // reloads the event, so no row keeps a stale remembered position.
        var isInDebugMode: MutableState<Boolean> = remember {
            mutableStateOf(DebugManager.isInDebugMode())
        }

        // Outer rounded panel that fills the window minus a 10 dp margin; the 4 dp elevation gives
        // it a shadow over the window background.
        Card(
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackground,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxSize(), elevation = 4.dp
        ) {
            // verticalScroll lets the content grow past the screen height, which the debug block
            // does with its dozens of rows. rememberScrollState keeps the scroll offset across
            // recompositions, for example when the debug block appears or disappears.
            Column(
                modifier = Modifier
                    .padding(8.dp)
                    .verticalScroll(rememberScrollState()),
                Arrangement.Top, Alignment.Start
            ) {
                // debug mode switch
                DebugSwitch(
                    title = "Toggle DebugMode",
                    isChecked = DebugManager.isInDebugMode(),
                    onCheckedChange = ToggleDebugModeAction(this@DeveloperActivity, isInDebugMode)
                )

                DescriptionsText(text = "platform = ${platformName()}", color = colorText)
                DescriptionsText(text = "appVersion = ${SettingsManager.appVersion}", color = colorText)
                // getString here is the activity's own, so screenSize and densityFolderName are
                // resolved from the core module's resources for the current configuration. Each
                // line shows whichever value resource selection picked for this device.
                DescriptionsText(text = "screen = ${getString(R.string.screenSize)}", color = colorText)
                DescriptionsText(text = "density = ${getString(R.string.densityFolderName)}", color = colorText)
                DescriptionsText(text = "screenScale = ${getScreenScale()}", color = colorText)
                // isTablet() decides the label, so any false result is shown as Phone.
                DescriptionsText(text =
                if(isTablet()) {
                    "Tablet"
                } else {
                    "Phone"
                }, color = colorText)

                // screenWidthDp is an Int count of dp, and .dp only wraps it. A width of 411
                // becomes 411.0.dp, and the text shows it with that suffix.
                val screenWithiInDp: Dp = configuration.screenWidthDp.dp
                val screenHeightiInDp: Dp = configuration.screenHeightDp.dp
                DescriptionsText(text = "screen = ${screenWithiInDp} x ${screenHeightiInDp}", color = colorText)
                // Inside the Density scope, toPx() multiplies by the display density. For example,
                // 411.dp at density 2.625 gives 1078.875, which is printed as a Float with its
                // fraction.
                with(LocalDensity.current) {
                    DescriptionsText(text = "screen = ${screenWithiInDp.toPx()} x ${screenHeightiInDp.toPx()} px", color = colorText)
                }
                // getCoinSize() is shown with a px suffix; the picker in the debug block below
                // offers fixed alternatives.
                DescriptionsText(text = "defaultCoinSize = ${getCoinSize()} px", color = colorText)

                // Everything remembered inside this if leaves the composition when the state turns
                // false. On re-entering debug mode, the coin size field and every switch below are
                // therefore seeded again from the managers' current values.
                if (isInDebugMode.value) {
                    // Seeded once from DebugManager.getSelectedCoinSize(), which must yield a
                    // String because the field's value is typed String. The field shows
                    // selectedCoinSize.value, so it changes after a pick only if SelectCoinSize,
                    // which receives this state, writes to it.
                    var selectedCoinSize = remember {
                        mutableStateOf(DebugManager.getSelectedCoinSize())
                    }
                    // The five choices are plain strings, so a pick hands the handler the text
                    // "110", not a number. The field is 200 dp wide and centred, which align
                    // allows because this runs in the Column's scope. The item lambda draws
                    // entries exactly as the default branch would.
                    DebugEditWithPopup(value = selectedCoinSize.value,
                        list = listOf(
                            "220",
                            "176",
                            "110",
                            "88",
                            "55"),
                        label = "selected coin size",
                        modifier = Modifier
                            .width(200.dp)
                            .align(Alignment.CenterHorizontally),
                        item = { DescriptionsText(it) },
                        onSelect = SelectCoinSize(this@DeveloperActivity, selectedCoinSize))

                    // The test-server switch below passes the new position to
                    // ServerToggleAndRestart, which is built with this activity. Like every
                    // DebugSwitch, it moves its own thumb only after that handler returns.
                    Divider()

                    // test server switch
                    DebugSwitch(
                        title = "Use Testserver",
                        isChecked = SettingsManager.isTestServer,
                        onCheckedChange = ServerToggleAndRestart(this@DeveloperActivity)
                )
                // Below this divider, the auto-update switch passes the new position straight to
                // DebugManager. The TimerManager button calls PrintTimeTagsAction, then joins
                // seven TimerManager debug strings, adding a header line only for non-empty ones.
                // If only timerId is "7" and flowCounterTick is "3", the message is
                // "\ntimerId:\n7\nflowCounterTick:\n3". The button needs
                // GlobalScope.getAbstractActivity() to be non-null, since the !! assertion throws
                // otherwise.
                Divider()


                    // allowAutoUpdateEventSettings
                    DebugSwitch(
                        title = "toggleAllowAutoUpdateEventSettings",
                        isChecked = DebugManager.getAllowToAutoUpdateEventSettings(),
                        onCheckedChange = { isChecked: Boolean ->
                            DebugManager.setAllowToAutoUpdateEventSettings(isChecked)
                        }
                    )

                    // TimerManager
                    DebugButton(title = "TimerManager",
                        onClick = {
                            PrintTimeTagsAction()
                            val msg = { storedTimers: String, timerId: String, gettingTasksTime: String, flowCounterStart: String, flowCounterStop: String, flowCounterTick: String, flowCounterTickNext: String ->
                                (if (storedTimers.isNotEmpty()) "\nstored timers:\n" + storedTimers else "") +
                                        (if (timerId.isNotEmpty()) "\ntimerId:\n" + timerId else "") +
                                        (if (gettingTasksTime.isNotEmpty()) "\ngettingTasksTime:\n" + gettingTasksTime else "") +
                                        (if (flowCounterStart.isNotEmpty()) "\nflowCounterStart:\n" + flowCounterStart else "") +
                                        (if (flowCounterStop.isNotEmpty()) "\nflowCounterStop:\n" + flowCounterStop else "") +
                                        (if (flowCounterTick.isNotEmpty()) "\nflowCounterTick:\n" + flowCounterTick else "") +
                                        (if (flowCounterTickNext.isNotEmpty()) "\nflowCounterTickNext:\n" + flowCounterTickNext else "")
                            }(TimerManager.getTimerMapDebugString(),
                                TimerManager.getDbgTimerId(),
                                TimerManager.getDbgGettingTaskTime(),
                                TimerManager.getDbgFlowCounterStart(),
                                TimerManager.getDbgFlowCounterStop(),
                                TimerManager.getDbgFlowCounterTick(),
                                TimerManager.getDbgFlowCounterTickNext())

                            val activity = GlobalScope.getAbstractActivity()!!
                            GlobalScope.showDialogN(
                                activity,
                                activity.getString(R.string.debug_timer_alert_title),
                                msg)
                        }
                    )
                    // The event-setting switches flip the stored value without looking at the new
                    // switch position. Switch and setting agree only while nothing else changes the
                    // setting during this screen's life.
                    DebugSwitch(
                        title = "toggleEventSettingsGps",
                        isChecked = EventManager.isGPSEnabled(),
                        onCheckedChange = EventSettingsGpsToggle
                    )
                    // EventSettingsGpsToggle and the handlers of the following event switches are
                    // passed by name, not called here. Each is therefore itself a (Boolean) ->
                    // Unit value, invoked with the new position.
                    DebugSwitch(
                        title = "toggleEventSettingsMap",
                        isChecked = EventManager.isMapEnabled(),
                        onCheckedChange = EventSettingsMapToggle
                    )

                    DebugSwitch(
                        title = "toggleShouldShowPlayers",
                        isChecked = EventManager.shouldShowPlayers(),
                        onCheckedChange = ShouldShowPlayersToggle
                    )
                    DebugSwitch(
                        title = "toggleShouldShowPoints",
                        isChecked = EventManager.shouldShowPoints(),
                        onCheckedChange = ToggleShouldShowPoints
                    )

                    DebugSwitch(
                        title = "toggleEventSettingsAutoCheckin",
                        isChecked = EventManager.isAutoCheckinOn(),
                        onCheckedChange = ToggleEventSettingsAutoCheckin
                    )
                    DebugSwitch(
                        title = "toggleEventSettingsForceServerSync",
                        isChecked = EventManager.isForceServerSync(),
                        onCheckedChange = ToggleEventSettingsForceServerSync
                    )

                    // SwitchMenuLayout
                    DebugButton(title = "SwitchMenuLayout", onClick = SwitchMenuLayoutAndLoadEvents(this@DeveloperActivity))

                    // setIsHighScoreEnabled
                    DebugSwitch(
                        title = "toggleHighScoreEnabled",
                        isChecked = DebugManager.isHighScoreEnabled(),
                        onCheckedChange = {
                        DebugManager.setHighScoreEnabled(!DebugManager.isHighScoreEnabled())
                    })

                    // Above, SwitchMenuLayoutAndLoadEvents is built with this activity and used
                    // directly as the click handler. The high-score switch ignores its argument
                    // and inverts the stored flag instead. resetPrivacyPolicyRead keeps no state
                    // on this screen, so the button looks the same after every tap.
                    DebugButton(title = "resetPrivacyPolicyRead", onClick = {
                        DebugManager.resetPrivacyPolicyRead()
                    })

                    // From here on, each switch sets or flips its setting from the stored value the
                    // switch started with. Stored value and switch therefore agree after every tap. Nothing on this
                    // screen restarts other screens; they see the change only when they read the
                    // setting.
                    DebugSwitch(
                        title = "toggleLoginDisabled",
                        isChecked = SettingsManager.isLoginDisabled(),
                        onCheckedChange = {
                        ToggleLoginDisabled(it)
                    })
                    DebugSwitch(
                        title = "toggleGuestLoginDisable",
                        isChecked = SettingsManager.isGuestLoginDisable(),
                        onCheckedChange = {
                        ToggleGuestLoginDisable(it)
                    })
                    // This switch, the four EasyEvent ones, the member-number one and the
                    // high-score-restricted one hand the new position straight to a
                    // SettingsManager setter. The rest in this run pass the same Boolean to a
                    // separate Toggle handler.
                    DebugSwitch(
                        title = "toggleRegisterDisable",
                        isChecked = SettingsManager.isRegisterDisable(),
                        onCheckedChange = {
                        SettingsManager.setRegisterDisable(it)
                    })
                    DebugSwitch(
                        title = "toggleEventTimeHidden",
                        isChecked = SettingsManager.isEventTimeHidden(),
                        onCheckedChange = {
                        ToggleEventTimeHidden(it)
                    })

                    DebugSwitch(
                        title = "toggleEasyEventForce",
                        isChecked = SettingsManager.isEasyEventForce(),
                        onCheckedChange = {
                        SettingsManager.setEasyEventForce(it)
                    })

                    DebugSwitch(
                        title = "toggleEasyEventForceEventList",
                        isChecked = SettingsManager.isEasyEventForceEventList(),
                        onCheckedChange = {
                        SettingsManager.setEasyEventForceEventList(it)
                    })

                    DebugSwitch(
                        title = "toggleEasyEventMainHidden",
                        isChecked = SettingsManager.isEasyEventMainHidden(),
                        onCheckedChange = {
                        SettingsManager.setEasyEventMainHidden(it)
                    })

                    DebugSwitch(
                        title = "toggleEasyEventScanHidden",
                        isChecked = SettingsManager.isEasyEventScanHidden(),
                        onCheckedChange = {
                        SettingsManager.setEasyEventScanHidden(it)
                    })

                    DebugSwitch(
                        title = "toggleRegisterUserMemberNumber",
                        isChecked = SettingsManager.isRegisterUserMemberNumber(),
                        onCheckedChange = {
                        SettingsManager.setRegisterUserMemberNumber(it)
                    })
                    DebugSwitch(
                        title = "toggleHighScoreReplaceWithTutorial",
                        isChecked = SettingsManager.isHighScoreReplaceWithTutorial(),
                        onCheckedChange = {
                        ToggleHighScoreReplaceWithTutorial(it)
                    })

                    DebugSwitch(
                        title = "toggleHighScoreRestricted",
                        isChecked = SettingsManager.isHighScoreRestricted(),
                        onCheckedChange = {
                        SettingsManager.setHighScoreRestricted(it)
                    })

                    DebugSwitch(
                        title = "toggleGalleryToUsePixlib",
                        isChecked = SettingsManager.shouldGalleryUsePixlib(),
                        onCheckedChange = {
                        ToggleGalleryToUsePixlib(it)
                    })
                    DebugSwitch(
                        title = "toggleHideProfile",
                        isChecked = SettingsManager.hideProfile(),
                        onCheckedChange = {
                        ToggleHideProfile(it)
                    })
                    DebugSwitch(
                        title = "toggleHideEventList",
                        isChecked = SettingsManager.hideEventList(),
                        onCheckedChange = {
                        ToggleHideEventList(it)
                    })
                    DebugSwitch(
                        title = "toggleHideLanguage",
                        isChecked = SettingsManager.hideLanguage(),
                        onCheckedChange = {
                        ToggleHideLanguage(it)
                    })
                    DebugSwitch(
                        title = "toggleHideEmergency",
                        isChecked = SettingsManager.hideEmergency(),
                        onCheckedChange = {
                        ToggleHideEmergency(it)
                    })
                    DebugSwitch(
                        title = "toggleHideOpCall",
                        isChecked = SettingsManager.hideOpCall(),
                        onCheckedChange = {
                        ToggleHideOpCall(it)
                    })
                    DebugSwitch(
                        title = "toggleHideChat",
                        isChecked = SettingsManager.hideChat(),
                        onCheckedChange = {
                        ToggleHideChat(it)
                    })
                    DebugSwitch(
                        title = "toggleHideCamera",
                        isChecked = SettingsManager.hideCamera(),
                        onCheckedChange = {
                        ToggleHideCamera(it)
                    })
                    DebugSwitch(
                        title = "toggleHidePackAndGo",
                        isChecked = SettingsManager.hidePackAndGo(),
                        onCheckedChange = {
                        HidePackAndGoToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleHideImprint",
                        isChecked = SettingsManager.hideImprint(),
                        onCheckedChange = {
                        HideImprintToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleHidePrivacyPolicy",
                        isChecked = SettingsManager.hidePrivacyPolicy(),
                        onCheckedChange = {
                        HidePrivacyPolicyToggle(it)
                    })

                    // Each language switch drives only its own flag, and nothing on this screen
                    // ties them together, so any combination can be set from here.
                    DebugSwitch(
                        title = "toggleSupportEnglish",
                        isChecked = SettingsManager.supportEnglish(),
                        onCheckedChange = {
                        SupportEnglishToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportGerman",
                        isChecked = SettingsManager.supportGerman(),
                        onCheckedChange = {
                        SupportGermanToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportCzech",
                        isChecked = SettingsManager.supportCzech(),
                        onCheckedChange = {
                        SupportCzechToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportDanish",
                        isChecked = SettingsManager.supportDanish(),
                        onCheckedChange = {
                        SupportDanishToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportDutch",
                        isChecked = SettingsManager.supportDutch(),
                        onCheckedChange = {
                        SupportDutchToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportSpanish",
                        isChecked = SettingsManager.supportSpanish(),
                        onCheckedChange = {
                        SupportSpanishToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportFrench",
                        isChecked = SettingsManager.supportFrench(),
                        onCheckedChange = {
                        SupportFrenchToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportItalian",
                        isChecked = SettingsManager.supportItalian(),
                        onCheckedChange = {
                        SupportItalianToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportHungarian",
                        isChecked = SettingsManager.supportHungarian(),
                        onCheckedChange = {
                        SupportHungarianToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportSwedish",
                        isChecked = SettingsManager.supportSwedish(),
                        onCheckedChange = {
                        SupportSwedishToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportFinnish",
                        isChecked = SettingsManager.supportFinnish(),
                        onCheckedChange = {
                        SupportFinnishToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleSupportHebrew",
                        isChecked = SettingsManager.supportHebrew(),
                        onCheckedChange = {
                        SupportHebrewToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleHidePowerBtnQr",
                        isChecked = SettingsManager.hidePowerBtnQr(),
                        onCheckedChange = {
                        HidePowerBtnQrToggle(it)
                    })
                    DebugSwitch(
                        title = "toggleHidePowerBtnAr",
                        isChecked = SettingsManager.hidePowerBtnAr(),
                        onCheckedChange = {
                        HidePowerBtnArToggle(it)
                    })
                    // After this last switch, printEventSettings uses PrintEventSettingsAction by
                    // name as its click handler. printFileLogs calls PrintLogFilesAction and then
                    // shows a long toast only when GlobalScope has a current activity, because
                    // ?.let skips it on null.
                    DebugSwitch(
                        title = "toggleHidePowerBtnPw",
                        isChecked = SettingsManager.hidePowerBtnPw(),
                        onCheckedChange = {
                        HidePowerBtnPwToggle(it)
                    })

                    // show event settings
                    DebugButton(title = "printEventSettings", onClick = PrintEventSettingsAction)

                    // log to file
                    DebugButton("printFileLogs", onClick = {
                        PrintLogFilesAction()
                        GlobalScope.getAbstractActivity()?.let { activity ->
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.debugLogsTriggeredHint),
                                Toast.LENGTH_LONG)
                                .show()
                        }
                    })
                }

                // The spacer closes the gated block. The crash button after it sits outside the
                // if, so it shows even with debug mode off, and each tap passes a new Exception to
                // GlobalScope.crashAppAndLog.
                Spacer(Modifier.height(16.dp))

                // for crash report tests
                DebugButton("ForceCrash / CrashReport",
                    onClick = {
                        GlobalScope.crashAppAndLog(Exception("always crashes app"))
                    })
            }
        }
    }

    /**
     * Opens EventLoadingActivity as the root of a fresh task. CLEAR_TASK only takes effect
     * together with NEW_TASK, and together they remove every activity in the current task before
     * the new one starts.
     */
    internal fun goToEventLoadingActivity() {
        val intent =
            Intent(applicationContext, EventLoadingActivity::class.java)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // or() merges the two bit flags into one Int, and addFlags ORs that with the CLEAR_TOP bit
        // already set, so the intent carries all three.
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK.or(FLAG_ACTIVITY_NEW_TASK))
        startActivity(intent)
        // finish() runs after startActivity, so the launch is already requested when this screen
        // closes, and Back cannot return here.
        finish()
    }

    /**
     * The click is forwarded through a new lambda, and an 8 dp spacer follows every button, so
     * buttons and switches keep the same gap in the Column.
     */
    @Composable
    private fun DebugButton(title: String, onClick: () -> Unit) {
        DorvarioBorderedButton(title, onClick = { onClick() })
        Spacer(Modifier.height(8.dp))
    }

    /**
     * A label plus a Switch whose position lives in a remembered state, seeded from isChecked on
     * the first composition only. Later values of isChecked are ignored until this row leaves the
     * composition. A tap calls onCheckedChange with the new position first and only then moves the
     * thumb, so a handler that throws leaves the switch where it was. Example: seeded false, a tap
     * calls onCheckedChange(true), then sets the state to true.
     */
    @Composable
    private fun DebugSwitch(
        title: String,
        isChecked: Boolean,
        onCheckedChange: (isChecked: Boolean) -> Unit
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // remember has no key, so each call site keeps its state by its position in the
            // composition. With the fixed row order above, every switch keeps its own value across
            // recompositions.
            val isCheckedState = remember { mutableStateOf(isChecked) }

                // weight(1f) gives the label all the width the Switch leaves and pushes the Switch
                // to the row end. maxLines = 1 keeps long titles from growing the row in height.
                DescriptionsText(
                    title,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    fontSize = 18.sp,
                    color = colorText,
                    maxLines = 1
                )
                // checked reads the remembered state, not the isChecked argument, so the thumb
                // follows taps rather than later manager values. Both thumbs use colorText, and
                // the off track is colorText at 20 % alpha.
                Switch(
                checked = isCheckedState.value, onCheckedChange = {
                    run {
                        onCheckedChange(it)
                        isCheckedState.value = it
                    }
                }, colors = SwitchDefaults.colors(
                checkedThumbColor = colorText,
                checkedTrackColor = colorBtnPrimary,
                checkedTrackAlpha = 1f,
                uncheckedThumbColor = colorText,
                uncheckedTrackColor = colorText,
                uncheckedTrackAlpha = 0.2f
            )
            )
        }
        Spacer(Modifier.height(8.dp))
    }


    /**
     * Shows value in a DorvarioEditText and opens a DropdownMenu of list when the trailing arrow
     * is tapped. The field does not hold the value itself; the caller passes it in, so a pick
     * appears only if onSelect leads the caller to supply a new value. item, when given, draws
     * each entry; otherwise DescriptionsText is used.
     */
    @Composable
    private fun DebugEditWithPopup(value: String,
                                   list: List<String>,
                                   modifier: Modifier = Modifier.fillMaxWidth(),
                                   label: String = "",
                                   item: (@Composable (item: String) -> Unit)? = null,
                                   onSelect: (item: String) -> Unit) {
        // Local open/closed flag. The arrow icon and the menu both read it, so toggling it
        // recomposes both together.
        val expenseCategoriesDropdownMenuIsExpanded = remember { mutableStateOf(false) }
        val icon = if (expenseCategoriesDropdownMenuIsExpanded.value)
            Icons.Filled.KeyboardArrowUp
        else
            Icons.Filled.KeyboardArrowDown

        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // onValueChange drops every edit, so typed text never reaches the caller and the shown
            // text stays equal to value. Within this code, the arrow icon's clickable is the only
            // way to open the menu.
            DorvarioEditText(value = value,
                modifier = Modifier,
                onValueChange = {},
                label = label,
                trailingIcon = {
                    Icon(icon, "contentDescription",
                        Modifier.clickable { expenseCategoriesDropdownMenuIsExpanded.value = !expenseCategoriesDropdownMenuIsExpanded.value })
                },
                singleLine = false,
                textColor = colorText,
                borderColor = colorText)
            // The menu anchors to the enclosing Box. onDismissRequest, fired by a tap outside or
            // Back, closes it without calling onSelect.
            DropdownMenu(
                expanded = expenseCategoriesDropdownMenuIsExpanded.value,
                onDismissRequest = { expenseCategoriesDropdownMenuIsExpanded.value = false },
                modifier = Modifier.background(colorBackground)) {
                // One DropdownMenuItem is added per entry, in list order. An empty list opens an
                // empty menu, and duplicate strings show as separate items that call onSelect with
                // the same text.
                for (selectItem in list) {
                    // Both branches close the menu first and then pass the entry's string to
                    // onSelect; they differ only in how the entry is drawn.
                    if (item != null) {
                        DropdownMenuItem(onClick = {
                            expenseCategoriesDropdownMenuIsExpanded.value = false
                            onSelect(selectItem)
                        }) {
                            item(selectItem)
                        }
                    } else {
                        DropdownMenuItem(onClick = {
                            expenseCategoriesDropdownMenuIsExpanded.value = false
                            onSelect(selectItem)
                        }) {
                            DescriptionsText(selectItem)
                        }
                    }
                }
            }
        }
    }
}
