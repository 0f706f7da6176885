/*
 * Loads the current event and decides where the user goes next: the dashboard, the login screen,
 * or a fresh copy of this activity. onCreate builds the Compose UI and registers an EventManager
 * listener that handles LOGOUT and RESET. ContentBody watches the event-checking state from
 * EventViewModel. On success it works out whether the welcome dialog is due and reports the load
 * back to the Scaffold, which updates the toolbar. Once the event is loaded and no welcome dialog
 * is open, location updates start, then the GPS check runs, and it ends on the dashboard, possibly
 * after a prompt to turn GPS on. A back press does not leave at once; it goes through the view
 * model's exit flag to a confirmation popup.
 */
package com.dorvario.tabgame.ui.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.dorvario.client.download.FileToDownload
import com.dorvario.location.DorvarioLocationClient
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.system.EventUpdate
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.dialogs.ShowPopUp
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.settings.SettingsActivity
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.toolbars.Toolbar
import com.dorvario.tabgame.ui.welcome.WelcomeDialog
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.ixtanix.UtilsIxtanix

private const val LOG_TAG = "EventLoadingActivity"

class EventLoadingActivity : AbstractActivity() {
    /**
     * Both view models are scoped to this activity through viewModels(), so their states outlive
     * configuration changes.
     */
    private val mMainViewModel: MainViewModel by viewModels()
    private val mEventViewModel: EventViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // Keyed on Unit, so the listener is registered once when this content enters
            // composition and removed on dispose; EventManager then keeps no callback into a
            // finished activity.
            DisposableEffect(Unit) {
                val listener = EventManager.addListener { update ->
                    when (update) {
                        // Login becomes the root of a new, cleared task and this activity
                        // finishes, so back cannot return to event screens.
                        EventUpdate.LOGOUT -> {
                            val intent = Intent(this@EventLoadingActivity, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        }

                        // Restarts this activity in a cleared task, so loading begins again from
                        // the start; every other update is ignored.
                        EventUpdate.RESET -> {
                            val intent = Intent(this@EventLoadingActivity, EventLoadingActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        }


                        else -> {

                        }
                    }
                }

                onDispose {
                    EventManager.removeListener(listener)
                }
            }




            // These hold only with remember, not rememberSaveable, so recreation resets them;
            // onEventLoaded sets them again.
            var toolbarBackgroundColor by remember { mutableStateOf(colorHeaderFooter) }
            var teamPhotoFile: FileToDownload? by remember { mutableStateOf(null) }
            val exitAppState by mEventViewModel.exitAppState.collectAsState()
            // The flag is raised by onBackPressed; the first callback only clears it, while the
            // second finishes the activity and also clears it.
            if (exitAppState.exitApp) {
                ShowPopUp(LocalizationManager.dialogExitReally(), {
                    mEventViewModel.onApplicationExit(false)
                }, {
                    finish()
                    mEventViewModel.onApplicationExit(false)
                })
            }
            TabGameTheme {
                val context = LocalContext.current
                Scaffold(topBar = {
                    Toolbar(mMainViewModel, background = toolbarBackgroundColor, teamPhotoFile, onSettingsClick = {
                        ContextCompat.startActivity(context, Intent(context, SettingsActivity::class.java), null)
                    })
                }) { paddingValues: PaddingValues ->
                    ContentBody(Modifier, onTeamPhotoChanged = { teamPhotoFile = FileToDownload(it, "") }, onEventLoaded = {
                        UtilsIxtanix.loadARContentWithRemoteIDs(TaskListManager.getAllARContents())
                        toolbarBackgroundColor = colorHeaderFooter
                        teamPhotoFile = EventManager.teamIconFile

                    })
                }
            }
        }

        // The screen stays on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Replaces the default finish with a request that raises the exit popup.
     */
    override fun onBackPressed() {
        mEventViewModel.onApplicationExit(true)
    }

    @Composable
    private fun ContentBody(
        modifier: Modifier, onTeamPhotoChanged: (photoURL: String) -> Unit, onEventLoaded: () -> Unit
    ) {
        val context = LocalContext.current
        // Saveable, so the welcome, loaded and GPS-prompt flags survive recreation instead of
        // being recomputed or lost.
        var showWelcomeDialog by rememberSaveable { mutableStateOf(false) }
        var isEventLoaded by rememberSaveable { mutableStateOf(false) }
        val eventCheckingState by mEventViewModel.eventCheckingState.collectAsState()
        var shouldAskForGps by rememberSaveable { mutableStateOf(false) }
        // Whatever the location settings screen returns, the flow goes on to the dashboard.
        val goToLocSettingLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                gotoDashboard()
            }

        Box(modifier = modifier
            .fillMaxSize()
            .background(colorBackground), contentAlignment = Alignment.Center) {
            if (eventCheckingState.isSuccess) {
                // True only when EventManager says the dialog should be shown, it is not deferred,
                // and it has not already been shown; this is re-evaluated on each recomposition
                // while the success state holds.
                showWelcomeDialog =
                    EventManager.shouldShowWelcomeDialog() && !EventManager.showWelcomeDialogLater() && !EventManager.didShowWelcomeDialog
                // Stays false while EventManager is still loading event data, so the event
                // background and the follow-up steps wait.
                isEventLoaded = !EventManager.isLoadingEventData
                onEventLoaded()

            } else if (eventCheckingState.isFailed) {

                // Only the invalid-credentials message sends the user to login in a cleared task;
                // in every case the checking state is reset on close.
                ShowMsg(eventCheckingState.msg, res = R.drawable.error, onClose = {
                    if (eventCheckingState.msg == LocalizationManager.errorCodeInvalidCredentials()) {
                        val intent =
                            Intent(applicationContext, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                    mEventViewModel.resetEventCheckingState()
                })
            }

            if (isEventLoaded) {
                EventBackground()
                // Closing the dialog sets the flag to false, which lets the else branch start the
                // location and GPS steps.
                if (showWelcomeDialog) {
                    WelcomeDialog(onTeamPhotoChanged = {
                        onTeamPhotoChanged(it)
                    }) {
                        showWelcomeDialog = false
                    }
                } else {
                    // Keyed on the event id, so the block runs once per event rather than on each
                    // recomposition, and restarts if the id changes.
                    LaunchedEffect(EventManager.getCurrentEventId()) {
                        doAfterWelcomeDialogCheck {

                            // Despite the name, true here means GPS must be turned on, so it
                            // raises the prompt; false goes straight to the dashboard.
                            doGpsEnabledCheck(context) { enabled ->
                                if (enabled) {
                                    shouldAskForGps = true
                                } else {
                                    gotoDashboard()
                                }
                            }
                        }

                    }

                }

            } else {
                DefaultBackground()
            }
            // The first action skips to the dashboard; the second opens the system location
            // settings and hides the prompt, and the launcher's callback then moves on to the
            // dashboard.
            if (shouldAskForGps) {
                ShowPopUp(LocalizationManager.gpsEnable(), {
                    gotoDashboard()
                }, {
                    goToLocSettingLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    shouldAskForGps = false
                })
            }
        }
    }

    /**
     * Hands the callback to LocationManager.startLocationUpdates, and the GPS check runs from
     * inside it.
     */
    private fun doAfterWelcomeDialogCheck(onPermissionChecked: () -> Unit) {
        LocationManager.startLocationUpdates(onPermissionChecked)
    }

    // Passes true when the user should be asked to turn GPS on.
    private fun doGpsEnabledCheck(context: Context, onGpsEnabled: (needGps: Boolean) -> Unit) {
        // If the event disables GPS, no prompt is ever requested. Otherwise, with device GPS off,
        // isGpsEnabled returns false and true is passed, which shows the prompt.
        if (EventManager.isGPSDisabled()) {
            onGpsEnabled(false)
        } else {
            onGpsEnabled(!DorvarioLocationClient.isGpsEnabled(context))
        }
    }

    /**
     * Finishing here means back from the dashboard does not return to this loading screen.
     */
    private fun gotoDashboard() {
        startActivity(Intent(this@EventLoadingActivity, MainActivity::class.java))
        finish()
    }
}
