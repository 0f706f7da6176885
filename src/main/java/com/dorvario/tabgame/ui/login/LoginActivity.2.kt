package com.dorvario.tabgame.ui.login

import android.app.Activity.RESULT_OK
import android.content.Intent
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
import androidx.compose.runtime.getValue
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
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithDefaultBranding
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
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.tabgame.viewmodels.LoginViewModel
import com.dorvario.ixtanix.ARActivity

/**
 * Login card with an email/password form, register, guest and forgot-password entries, and a
 * footer that starts a QR scan. The feature flags in SettingsManager hide parts of it.
 */
@Composable
fun ContentBody(loginViewModel: LoginViewModel, eventViewModel: EventViewModel) {
    // The launcher is registered during composition, so the scan result comes back here. Only
    // RESULT_OK results reach the view model, and a cancelled scan is ignored.
    val qrResult = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        if (res.resultCode == RESULT_OK) {
            // A missing "KEY_QR_SCANNED" extra becomes an empty string, which is still wrapped and
            // passed on, so DorvarioQR never gets null.
            val qrScanned = res.data?.getStringExtra("KEY_QR_SCANNED")?:""
            eventViewModel.readNewQRCode(DorvarioQR(qrScanned))
        }
    }

    val context = LocalContext.current

    Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
    ) {
        // Drawn first so the card is layered above it inside the Box.
        DefaultBackground()

        Card(modifier = Modifier
            .setSlimWidth()
            .padding(10.dp)
            .align(Alignment.Center),
            shape = RoundedCornerShape(12.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp)
        {
            // Email and password use rememberSaveable, so typed values survive activity recreation
            // such as rotation.
            var email by rememberSaveable { mutableStateOf("") }
            var password by rememberSaveable { mutableStateOf("") }
            // This flag uses plain remember, so an open forgot-password dialog closes on
            // recreation. The guest dialog's flag below is saveable and reopens.
            var showForgotPw by remember { mutableStateOf(false) }
            var showGuestAccess by rememberSaveable { mutableStateOf(false) }

            // Each dialog clears its own flag after submit or dismiss, so it is not composed again
            // on the next recomposition.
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
                // Only this inner column scrolls. The footer column below stays outside the scroll
                // and remains visible under it.
                Column(
                        modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                                .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                ) {
                    HeaderText(
                            modifier = null,
                            text = LocalizationManager.loginTitle(),
                            color = colorTextDefault,
                    )
                    // Descriptions text
                    HorizontalSpacer10dp()
                    DescriptionsText(text = LocalizationManager.loginMessage(),
                            modifier = null,
                            colorSubtitleDefault)

                    HorizontalSpacer10dp()
                    // With login disabled the whole credential form is hidden, but register,
                    // guest, forgot-password and QR entries stay available.
                    if (!SettingsManager.isLoginDisabled()) {
                        EmailView(
                                modifier = null,
                                label = LocalizationManager.loginEmail(),
                                emailInput = email,
                                onValueChange = { email = it })

                        HorizontalSpacer6dp()
                        PasswordView(
                                modifier = null,
                                label = LocalizationManager.loginPassword(),
                                passwordInput = password,
                                onValueChange = { password = it })

                        HorizontalSpacer10dp()
                        // The field values are passed exactly as typed when the button is pressed.
                        DorvarioButton(
                                modifier = Modifier
                                        .padding(2.dp)
                                        .fillMaxWidth(),
                                label = LocalizationManager.loginBtn(),
                                highlight = colorBtnPrimaryDefault,
                                textColor = colorBtnTextDefault,
                                onClick = { loginViewModel.doLogin(email, password) }
                        )
                    }

                    HorizontalSpacer6dp()
                    // RegisterActivity is started without waiting for a result, so nothing on this
                    // screen reacts to how registration ends.
                    if (!SettingsManager.isRegisterDisable()) {
                        DorvarioBorderedButton(
                                label = LocalizationManager.registerBtn(),
                                onClick = {
                                    val intent = Intent(context, RegisterActivity::class.java)
                                    ContextCompat.startActivity(context, intent, null)
                                }
                        )
                    }
                    HorizontalSpacer10dp()
                    // The guest link only opens the dialog. The guest login itself runs from the
                    // dialog's onSubmit with the entered username.
                    if (!SettingsManager.isGuestLoginDisable()) {
                        LinkTextView(
                                modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .clickable(onClick = { showGuestAccess = true }),
                                text = LocalizationManager.loginWithoutRegistration())
                    }
                    HorizontalSpacer6dp()
                    // The forgot-password link has no feature flag and is always shown, even when
                    // the login form is hidden.
                    LinkTextView(
                            modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .clickable(onClick = { showForgotPw = true }),
                            text = LocalizationManager.forgotPwRequest())
                }

                Column(
                        modifier = Modifier
                                .background(colorHeaderDefault)
                                .padding(10.dp)
                                .fillMaxWidth(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                ) {
                    DescriptionsText(text = LocalizationManager.loginWith(),
                            modifier = null,
                            colorHeaderContentDefault, fontWeight = FontWeight.Bold)
                    HorizontalSpacer10dp()
                    // ARActivity is started through qrResult with code recognition allowed, so a
                    // scanned code returns via the handler at the top under "KEY_QR_SCANNED".
                    QRView(modifier = Modifier
                            .align(Alignment.End)
                            .clickable(onClick = {
                                val intent = Intent(context, ARActivity::class.java)
                                intent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
                                qrResult.launch(intent)
                            }),
                            tint = colorHeaderContentDefault,
                            background = colorHeaderDefault)
                }
            }
        }
    }
}
