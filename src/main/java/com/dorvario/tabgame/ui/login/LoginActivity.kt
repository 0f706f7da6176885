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

class LoginActivity : AbstractActivity() {

    private val mLoginViewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Both dialog buttons reset the exit flag to false, so the popup stops recomposing.
            // Only the confirm button also finishes the activity.
            val exitAppState by mLoginViewModel.exitAppState.collectAsState()
            if (exitAppState.exitApp) {
                ShowPopUpWithoutBranding(LocalizationManager.dialogExitReally(),
                    { mLoginViewModel.onApplicationExit(false) },
                    {
                        finish()
                        mLoginViewModel.onApplicationExit(false)
                    })
            }
            TabGameTheme {
                // viewModels() resolves to the activity-scoped store, so each recomposition gets
                // the same EventViewModel instance.
                val mEventViewModel: EventViewModel by viewModels()
                val loginState by mLoginViewModel.loginState.collectAsState()
                val forgetPSState by mLoginViewModel.forgetPSState.collectAsState()
                val qrCodeState by mEventViewModel.qrCodeState.collectAsState()

                if (loginState.isSuccessResponse()) {
                    var intent: Intent
                    // The loading screen is used only when a scanned QR exists and is not Invalid.
                    // A null or Invalid scan falls back to manual event selection.
                    if (SettingsManager.scannedDorvarioQR != null && SettingsManager.scannedDorvarioQR!!.dorvarioQRType != DorvarioQRType.Invalid) {
                        intent = Intent(applicationContext, EventLoadingActivity::class.java)
                    } else {
                        intent = Intent(applicationContext, EasyEventSelectionActivity::class.java)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // NEW_TASK with CLEAR_TASK empties the task so back from the next screen
                    // cannot return here. finish() still runs so this screen also ends under other
                    // launch paths.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else if(loginState.isError()) {
                    // Dismissing clears the state, otherwise the error would show again on every
                    // recomposition.
                    ShowMsgWithoutBranding(loginState.message, R.drawable.error, { mLoginViewModel.clearLoginState() })
                }

                if (qrCodeState.isSuccessResponse()) {
                    var intent: Intent
                    // Only a demo-user QR goes straight to event loading. Every other successful
                    // QR type goes to event selection.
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
                    ShowPopUpWithDefaultBranding(LocalizationManager.loginWithoutRegistration(), LocalizationManager.demoQuestion(), LocalizationManager.registerUsername(), R.drawable.guest, { mEventViewModel.clearQrCodeState() },
                    { username: String -> qrCodeState.onShowAnonymousPlayerDialog?.invoke(username)
                        mEventViewModel.clearQrCodeState() })
                } else if(qrCodeState.isError()) {
                    ShowMsgWithoutBranding(qrCodeState.message, R.drawable.error, { mEventViewModel.clearQrCodeState() })
                }

                if (forgetPSState.isSuccessResponse()) {
                    // On success a fixed localized answer is shown, not the response message.
                    ShowMsgWithoutBranding(LocalizationManager.forgotPwAnswer(), R.drawable.password, { mLoginViewModel.clearForgotPasswordState() })
                } else if(forgetPSState.isError())
                    ShowMsgWithoutBranding(forgetPSState.message, R.drawable.error, { mLoginViewModel.clearForgotPasswordState() })

                Scaffold(topBar = {}) { paddingValues ->
                    ContentBody(mLoginViewModel, mEventViewModel)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Raises the exit flag that the composable above turns into the confirmation popup.
        mLoginViewModel.onApplicationExit(true)
    }
}
