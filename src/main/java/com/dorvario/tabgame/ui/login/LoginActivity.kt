/*
 * Shows the sign-in screen and sends the user onward once a credential login or a scanned QR code
 * succeeds. The activity collects state flows from two view models. From that state it shows
 * popups for errors, the exit prompt, the password-reset answer and the guest-name prompt, and it
 * leaves for the next screen when a success flag appears. ContentBody holds the form: its controls
 * call LoginViewModel for login, guest login and password reset, open the register screen, or
 * launch ARActivity for a code whose result goes to EventViewModel. Popups driven by view-model
 * state are closed through a clear or reset call on that same view model, which hides them on the
 * next recomposition.
 */
package com.dorvario.tabgame.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.qr.DorvarioQRType
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsgWithoutBranding
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithDefaultBranding
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithoutBranding
import com.dorvario.tabgame.ui.events.EasyEventSelectionActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.tabgame.viewmodels.LoginViewModel
import android.app.Activity.RESULT_OK
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.ui.register.RegisterActivity
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorHeaderContentDefault
import com.dorvario.tabgame.ui.theme.colorHeaderDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.setSlimWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.EmailView
import com.dorvario.tabgame.ui.widgets.DorvarioBorderedButton
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer10dp
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer6dp
import com.dorvario.tabgame.ui.widgets.LinkTextView
import com.dorvario.tabgame.ui.widgets.PasswordView
import com.dorvario.tabgame.ui.widgets.QRView
import com.dorvario.ixtanix.ARActivity

/**
 * Hosts the Compose content and replaces the default back behaviour with an exit confirmation.
 */
class LoginActivity : AbstractActivity() {

    /**
     * Activity-scoped, so the same instance and its state flows survive recomposition and
     * configuration changes.
     */
    private val mLoginViewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything below reacts to the collected flows, so every state change triggers a
        // recomposition that may show a popup or navigate.
        setContent {
            // Set to true by onBackPressed. The popup is drawn outside TabGameTheme and stays up
            // until one of its two callbacks resets the flag to false.
            val exitAppState by mLoginViewModel.exitAppState.collectAsState()
            if (exitAppState.exitApp) {
                ShowPopUpWithoutBranding(LocalizationManager.dialogExitReally(),
                    { mLoginViewModel.onApplicationExit(false) },
                    {
                        // Confirming finishes the activity, and the flag is still reset so the
                        // prompt is not shown again if this content recomposes before the activity
                        // is gone.
                        finish()
                        mLoginViewModel.onApplicationExit(false)
                    })
            }
            TabGameTheme {
                // viewModels() resolves against the activity's ViewModelStore, so each
                // recomposition gets the same EventViewModel and ContentBody shares it.
                val mEventViewModel: EventViewModel by viewModels()
                val loginState by mLoginViewModel.loginState.collectAsState()
                val forgetPSState by mLoginViewModel.forgetPSState.collectAsState()
                val qrCodeState by mEventViewModel.qrCodeState.collectAsState()

                // A successful login leaves this screen at once. No popup is drawn for it.
                if (loginState.isSuccessResponse) {
                    var intent: Intent
                    // A code scanned earlier and stored in SettingsManager decides the target: any
                    // type except Invalid goes straight to event loading, and null or Invalid goes
                    // to event selection.
                    if (SettingsManager.scannedDorvarioQR != null && SettingsManager.scannedDorvarioQR!!.dorvarioQRType != DorvarioQRType.Invalid) {
                        intent = Intent(applicationContext, EventLoadingActivity::class.java)
                    } else {
                        intent = Intent(applicationContext, EasyEventSelectionActivity::class.java)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, so back
                    // from there cannot return to this login screen. finish() then ends this
                    // instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else if(loginState.isError) {
                    // Dismissing clears the login state, so the error shows once per failed
                    // attempt.
                    ShowMsgWithoutBranding(loginState.message, R.drawable.error, { mLoginViewModel.clearLoginState() })
                }

                // The QR outcome is checked separately from the login outcome, so either one can
                // move the user on.
                if (qrCodeState.isSuccessResponse) {
                    var intent: Intent
                    // Only EventDemoUserQR leads directly to event loading. Every other successful
                    // type goes to event selection.
                    if(qrCodeState.dorvarioQRType == DorvarioQRType.EventDemoUserQR) {
                        intent = Intent(applicationContext, EventLoadingActivity::class.java)
                    } else {
                        intent = Intent(applicationContext, EasyEventSelectionActivity::class.java)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else if (qrCodeState.showGuestDialog) {
                    // Shown when EventViewModel asks for a guest name after a scan. The entered
                    // name goes to the callback stored in the state, which is skipped if that
                    // callback is null, and the state is then cleared either way.
                    ShowPopUpWithDefaultBranding(LocalizationManager.loginWithoutRegistration(), LocalizationManager.demoQuestion(), LocalizationManager.registerUsername(), R.drawable.guest, { mEventViewModel.clearQrCodeState() },
                    { username: String -> qrCodeState.onShowAnonymousPlayerDialog?.invoke(username)
                        mEventViewModel.clearQrCodeState() })
                } else if(qrCodeState.isError) {
                    // Scan errors show the view model's message, and dismissing clears the QR
                    // state.
                    ShowMsgWithoutBranding(qrCodeState.message, R.drawable.error, { mEventViewModel.clearQrCodeState() })
                }

                // On success a fixed localized answer is shown instead of a server message. Only
                // errors show forgetPSState.message.
                if (forgetPSState.isSuccessResponse) {
                    ShowMsgWithoutBranding(LocalizationManager.forgotPwAnswer(), R.drawable.password, { mLoginViewModel.clearForgotPasswordState() })
                } else if(forgetPSState.isError)
                    ShowMsgWithoutBranding(forgetPSState.message, R.drawable.error, { mLoginViewModel.clearForgotPasswordState() })

                Scaffold(topBar = ComposableSingletonsLoginActivityKt.toolbar) { paddingValues ->
                    ContentBody(mLoginViewModel, mEventViewModel)
                }
            }
        }
    }

    /**
     * Back only raises the exit flag, and the popup above decides whether to finish.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        mLoginViewModel.onApplicationExit(true)
    }
}

/**
 * Draws the login form. It reads SettingsManager flags on each composition to decide which sign-in
 * options appear.
 */
@Composable
fun ContentBody(loginViewModel: LoginViewModel, eventViewModel: EventViewModel) {
    // Registered once per composition of ContentBody. Results other than RESULT_OK, such as a
    // cancelled scan, are ignored.
    val qrResult = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        if (res.resultCode == RESULT_OK) {
            // A missing "KEY_QR_SCANNED" extra becomes an empty string, which is still wrapped and
            // passed on, so DorvarioQR never gets null.
            val qrScanned = res.data?.getStringExtra("KEY_QR_SCANNED")?:""
            // The scanned text goes into EventViewModel, whose qrCodeState is collected by
            // LoginActivity, so navigation or an error popup follows from there.
            eventViewModel.readNewQRCode(DorvarioQR(qrScanned))
        }
    }

    // Captured here because the click lambdas below run outside composition and cannot read
    // LocalContext.
    val context = LocalContext.current

    Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
    ) {
        DefaultBackground()

        Card(modifier = Modifier
            .setSlimWidth()
            .padding(10.dp)
            .align(Alignment.Center),
            shape = RoundedCornerShape(12.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp)
        {
            // Email, password and the guest flag use rememberSaveable and survive rotation, while
            // showForgotPw uses plain remember and resets to false when the activity is recreated.
            var email by rememberSaveable { mutableStateOf("") }
            var password by rememberSaveable { mutableStateOf("") }
            var showForgotPw by remember { mutableStateOf(false) }
            var showGuestAccess by rememberSaveable { mutableStateOf(false) }

            // This guest path calls doGuestLogin directly, and its result arrives through
            // loginState. The guest prompt in LoginActivity instead hands the name to the callback
            // held in qrCodeState.
            if (showGuestAccess) {
                ShowPopUpWithDefaultBranding(LocalizationManager.loginWithoutRegistration(),
                    LocalizationManager.demoQuestion(),
                    LocalizationManager.registerUsername(),
                    R.drawable.guest,
                    onDismiss = { showGuestAccess = false },
                    onSubmit = { username ->
                        loginViewModel.doGuestLogin(username)
                        showGuestAccess = false
                    })
            }
            // The entered address is passed as-is to requestNewPassword, and the answer arrives
            // through forgetPSState in LoginActivity.
            if (showForgotPw) {
                ShowPopUpWithDefaultBranding(
                    LocalizationManager.forgotPwRequest(),
                    LocalizationManager.forgotPwMessage(),
                    LocalizationManager.loginEmail(),
                    R.drawable.password,
                    onDismiss = { showForgotPw = false },
                    onSubmit = {
                        loginViewModel.requestNewPassword(it)
                        showForgotPw = false
                    })
            }

            Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                // verticalScroll comes before fillMaxSize, so the form scrolls inside the card
                // when the fields and buttons are taller than the space available.
                Column(
                        modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                                .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                ) {
                    HeaderText(
                            modifier = Modifier.fillMaxWidth(),
                            text = LocalizationManager.loginTitle(),
                            color = colorTextDefault,
                    )
                    // Descriptions text
                    HorizontalSpacer10dp()
                    DescriptionsText(text = LocalizationManager.loginMessage(),
                            modifier = Modifier.fillMaxWidth(),
                            colorSubtitleDefault)

                    HorizontalSpacer10dp()
                    // With login disabled, the email field, the password field and the login
                    // button are all hidden. The remaining options stay reachable.
                    if (!SettingsManager.isLoginDisabled()) {
                        EmailView(
                                modifier = Modifier.fillMaxWidth(),
                                hint = LocalizationManager.loginEmail(),
                                value = email,
                                onValueChange = { email = it })

                        HorizontalSpacer6dp()
                        PasswordView(
                                modifier = Modifier.fillMaxWidth(),
                                hint = LocalizationManager.loginPassword(),
                                value = password,
                                onValueChange = { password = it })

                        HorizontalSpacer10dp()
                        // Sends the current field values with no local checks, so empty strings
                        // reach doLogin unchanged.
                        DorvarioButton(
                                modifier = Modifier
                                        .padding(2.dp)
                                        .fillMaxWidth(),
                                text = LocalizationManager.loginBtn(),
                                containerColor = colorBtnPrimaryDefault,
                                contentColor = colorBtnTextDefault,
                                onClick = { loginViewModel.doLogin(email, password) }
                        )
                    }

                    HorizontalSpacer6dp()
                    // The register screen is started without flags, so this login screen stays in
                    // the back stack beneath it.
                    if (!SettingsManager.isRegisterDisable()) {
                        DorvarioBorderedButton(
                                title = LocalizationManager.registerBtn(),
                                onClick = {
                                    val intent = Intent(context, RegisterActivity::class.java)
                                    ContextCompat.startActivity(context, intent, null)
                                }
                        )
                    }
                    HorizontalSpacer10dp()
                    // Hidden by its own setting, independent of whether credential login is
                    // disabled.
                    if (!SettingsManager.isGuestLoginDisable()) {
                        LinkTextView(
                                modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .clickable(onClick = { showGuestAccess = true }),
                                text = LocalizationManager.loginWithoutRegistration())
                    }
                    HorizontalSpacer6dp()
                    // The password-reset link is not tied to any SettingsManager flag, so it shows
                    // even when login is disabled.
                    LinkTextView(
                            modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .clickable(onClick = { showForgotPw = true }),
                            text = LocalizationManager.forgotPwRequest())
                }

                // Fixed footer outside the scrolling column, so the QR entry point stays visible
                // while the form scrolls.
                Column(
                        modifier = Modifier
                                .background(colorHeaderDefault)
                                .padding(10.dp)
                                .fillMaxWidth(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                ) {
                    DescriptionsText(text = LocalizationManager.loginWith(),
                            modifier = Modifier.fillMaxWidth(),
                            colorHeaderContentDefault, fontWeight = FontWeight.Bold)
                    HorizontalSpacer10dp()
                    // Tapping opens ARActivity with code recognition enabled, and the result comes
                    // back through qrResult above.
                    QRView(modifier = Modifier
                            .align(Alignment.End)
                            .clickable(onClick = {
                                val intent = Intent(context, ARActivity::class.java)
                                intent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
                                qrResult.launch(intent)
                            }),
                            color = colorHeaderContentDefault,
                            colorIcon = colorHeaderDefault)
                }
            }
        }
    }
}
