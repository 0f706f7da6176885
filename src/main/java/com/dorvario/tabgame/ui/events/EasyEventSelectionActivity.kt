/*
 * Shows a welcome card that offers the main event, a button that switches to the full event list,
 * and a QR scan entry, all driven by one EventViewModel. onCreate collects exitAppState and holds
 * isEventSelectionView, which decides whether the welcome card or EventsView is shown; both the
 * toolbar back arrow and the system back button route through this state. ContentBody reacts to
 * the selectEventState and qrCodeState flows by starting a new task, showing a dialog, or
 * resetting the state in the view model. Tapping the QR view launches ARActivity for a result, and
 * the scanned string is handed back to the view model as a DorvarioQR.
 */
package com.dorvario.tabgame.ui.events

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithDefaultBranding
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithoutBranding
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.settings.ui.EventsView
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setSlimWidth
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioBorderedButton
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer10dp
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer20dp
import com.dorvario.tabgame.ui.widgets.QRView
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.ixtanix.ARActivity

/**
 * The Event Selection App Screen in case of the Easy Mode a Welcome Screen is displayed to only
 * display a choice to select the main Event and another choice to display a button which navigates to the Event List
 */
class EasyEventSelectionActivity : AbstractActivity() {

    /**
     * viewModels() scopes the instance to this activity, and the same instance is passed to
     * EventsView, so a selection from the list lands in the same selectEventState that ContentBody
     * observes.
     */
    private val mEventViewModel: EventViewModel by viewModels()


    /**
     * Creates the Activity contents
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // exit app state flow
            val exitAppState by mEventViewModel.exitAppState.collectAsState()
            TabGameTheme {

                // Starts on the welcome card (true) unless the setting forces the list (false);
                // remember keeps the value across recompositions only.
                val isEventSelectionView = remember { mutableStateOf(!SettingsManager.isEasyEventForceEventList()) }

                // check if the user wants to exit the app
                if (exitAppState.exitApp) {
                    // An exit request while the list is shown is not treated as an exit. It
                    // switches back to the welcome card and clears the request with
                    // onApplicationExit(false); only on the welcome card does the confirmation
                    // dialog appear.
                    if (!isEventSelectionView.value) {
                        isEventSelectionView.value = true
                        mEventViewModel.onApplicationExit(false)
                    } else {
                        // show sure you want to exit dialog
                        ShowPopUpWithoutBranding(
                            LocalizationManager.dialogExitReally(),
                            { mEventViewModel.onApplicationExit(false) },
                            {
                                // The activity finishes first, then the exit flag is cleared so
                                // the dialog is not composed again.
                                finish()
                                mEventViewModel.onApplicationExit(false)
                            }
                        )
                    }
                }

                Scaffold(topBar = {
                    ToolbarWithBackArrowAndLogo(
                        backgroundColor = colorHeaderFooterDefault,
                        iconColor = colorFooterIconDefault,
                        onBack = {
                            if (!isEventSelectionView.value) {
                                isEventSelectionView.value = true
                            } else {
                                // onBackPressed is overridden below to raise an exit request, so
                                // on the welcome card the back arrow ends in the exit confirmation
                                // instead of closing the activity directly.
                                onBackPressed()
                            }
                        },
                    )
                }) {
                    ContentBody(isEventSelectionView)
                }
            }
        }
    }

    /**
     * If the user presses the system back button
     */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // System back never pops the activity here. It only raises the exit request, which the
        // composition in onCreate resolves: on the list it returns to the welcome card, and on the
        // welcome card it asks for confirmation.
        mEventViewModel.onApplicationExit(true)
    }

    /**
     * The View Composable content
     */
    @Composable
    private fun ContentBody(isEventSelectionView: MutableState<Boolean>) {
        val context = LocalContext.current
        // on Event selected state flow
        val selectEventState by mEventViewModel.selectEventState.collectAsState()

        val qrCodeState by mEventViewModel.qrCodeState.collectAsState()

        // if event was selected navigate to Event Loading Activity (the list's EventsView navigates itself)
        if (selectEventState.isEventSelected && isEventSelectionView.value) {
            val intent = Intent(context, EventLoadingActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            ContextCompat.startActivity(context, intent, null)
        } else {
            // if there was an error selecting event
            if (selectEventState.isError) {
                ShowMsg(selectEventState.msg, R.drawable.error) {
                    // on invalid credentials navigate back to the login screen
                    if (selectEventState.msg == (LocalizationManager.errorCodeInvalidCredentials())) {
                        val intent = Intent(context, LoginActivity::class.java).apply {
                            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        ContextCompat.startActivity(context, intent, null)
                    }

                    // reset selected event state in view model
                    mEventViewModel.resetSelectedEventState()
                }
            }
        }

        // check if there was tried to read a new QR Code
        if (qrCodeState.isSuccessResponse) {
            // Event and event-account QR codes reuse the normal selection path, so the navigation
            // is then done by the selectEventState branch above. Every other successful type
            // restarts the task directly.
            if (qrCodeState.dorvarioQRType == DorvarioQRType.EventQR || qrCodeState.dorvarioQRType == DorvarioQRType.EventAccountQR) {
                // With a null eventResponse nothing is selected, and the QR state is not cleared.
                qrCodeState.eventResponse?.let { event ->
                    mEventViewModel.onEventSelected(event.eventId)
                    mEventViewModel.clearQrCodeState()
                }
            } else {
                // For example, an EventDemoUserQR opens EventLoadingActivity, while any other
                // non-event type relaunches this activity in a fresh task.
                val intent: Intent = if (qrCodeState.dorvarioQRType == DorvarioQRType.EventDemoUserQR) {
                    Intent(context, EventLoadingActivity::class.java)
                } else {
                    Intent(context, EasyEventSelectionActivity::class.java)
                }
                intent.apply {
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                ContextCompat.startActivity(context, intent, null)
            }
        } else if (qrCodeState.showGuestDialog) {
            // The guest dialog hands the entered text to the callback carried in the QR state.
            // Both dismiss and submit clear the QR state so the dialog closes.
            ShowPopUpWithDefaultBranding(title = LocalizationManager.loginWithoutRegistration(), msg = LocalizationManager.demoQuestion(), placeholder = LocalizationManager.registerUsername(), res = R.drawable.guest, onDismiss = {
                mEventViewModel.clearQrCodeState()
            }, onSubmit = {
                qrCodeState.onShowAnonymousPlayerDialog?.invoke(it)
                mEventViewModel.clearQrCodeState()
            })
        } else if (qrCodeState.isError) {
            ShowMsg(msg = qrCodeState.message, res = R.drawable.error) {
                // reset state
                mEventViewModel.clearQrCodeState()
            }
        }

        // The launcher is registered during composition and remembered across recompositions. Its
        // callback acts only on RESULT_OK; any other result code leaves the QR state untouched.
        val qrResult = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A missing result intent or missing extra becomes an empty string, which is still
                // passed to readNewQRCode.
                val qrScanned = data?.getStringExtra("KEY_QR_SCANNED") ?: ""
                mEventViewModel.readNewQRCode(DorvarioQR(qrScanned))
            }
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            DefaultBackground()

            // This single flag chooses between the welcome card and the event list. Setting it to
            // true from the toolbar back arrow or from the exit handling always returns to the
            // card.
            if (isEventSelectionView.value) {
                    Card(
                        modifier = Modifier.setSlimWidth().padding(12.dp).align(Alignment.Center),
                        shape = RoundedCornerShape(10.dp),
                        backgroundColor = colorBackgroundDefault, elevation = 4.dp
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(20.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            HorizontalSpacer10dp()

                            HeaderText(text = LocalizationManager.easyEventTitle(), color = colorTextDefault)

                            HorizontalSpacer20dp()

                            // String.format inserts the eventInLineWith text into the localized
                            // message template, so the template must contain a matching format
                            // specifier.
                            DescriptionsText(String.format(LocalizationManager.easyEventMessage(), LocalizationManager.eventInLineWith()), color = colorSubtitleDefault)

                            HorizontalSpacer20dp()

                            if (!SettingsManager.isEasyEventMainHidden()) {
                                // A null main event name gives a button with an empty title. A
                                // click selects mainEventId, and the navigation then follows from
                                // selectEventState in the branch above.
                                DorvarioBorderedButton(title = SettingsManager.mainEventName ?: "", maxLines = 2) {
                                    mEventViewModel.onEventSelected(SettingsManager.mainEventId)
                                }
                            }

                            HorizontalSpacer10dp()

                            DorvarioButton(
                                modifier = Modifier.padding(2.dp).fillMaxWidth(),
                                text = LocalizationManager.easyEventGoToList(),
                                colorTextDefault,
                                colorBackgroundDefault
                            ) {
                                // Showing the list also turns off the navigation branch above,
                                // because that branch checks that the welcome card is visible.
                                isEventSelectionView.value = false
                            }

                            HorizontalSpacer20dp()

                            DescriptionsText(String.format(LocalizationManager.easyEventAlternative(), LocalizationManager.eventInLineWith()), color = colorSubtitleDefault)

                            HorizontalSpacer20dp()

                            // The whole scan section, including its trailing spacer, is hidden
                            // when the setting says so.
                            if (!SettingsManager.isEasyEventScanHidden()) {
                                QRView(modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        val intent = Intent(context, ARActivity::class.java)
                                        // The boolean extra PARAM_ALLOW_CODE_RECOGNITION is set to
                                        // true, and the intent is launched through qrResult so
                                        // that the result comes back to the callback registered
                                        // above.
                                        intent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
                                        qrResult.launch(intent)
                                    })

                                HorizontalSpacer20dp()
                            }
                        }
                    }
            } else {
                // The same view model is passed in; an event picked from the list sets
                // selectEventState, and EventsView starts the loading.
                EventsView(
                    modifier = Modifier.setSlimWidth().setHeight().padding(16.dp),
                    mEventViewModel = mEventViewModel
                )
            }
        }
    }
}
