/*
 * Shows a registration form and sends the entered values to a RegisterViewModel, then reacts to
 * the view model's register state with a dialog. onCreate gets the view model and collects
 * registerState. It shows a success dialog that leads to LoginActivity, or an error dialog, and
 * either dialog resets the state through clearRegisterState when closed. ContentBody keeps the
 * form fields in saveable local state and checks the two consent switches itself. Only after both
 * pass does it call doRegister, and the activity reads the outcome from registerState rather than
 * from a return value.
 */
package com.dorvario.tabgame.ui.register

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsgWithoutBranding
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo
import com.dorvario.tabgame.viewmodels.RegisterViewModel
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.ui.splash.ShowPrivacyPolicyDialog
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.setSlimWidth
import com.dorvario.tabgame.ui.widgets.DefaultEditText
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.EmailView
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.DorvarioSwitch
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer10dp
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer6dp
import com.dorvario.tabgame.ui.widgets.LinkTextView
import com.dorvario.tabgame.ui.widgets.PasswordView

/**
 * Hosts the register screen; its whole UI is built in onCreate through setContent.
 */
class RegisterActivity : AbstractActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        setContent {
            TabGameTheme {
                // The viewModels delegate resolves through the activity's ViewModelStore, so each
                // recomposition gets the same RegisterViewModel instance, and that instance
                // survives configuration changes.
                val mRegisterViewModel by viewModels<RegisterViewModel>()

                //region handle error or success of the register request
                val registerResponse by mRegisterViewModel.registerState.collectAsState()
                // The new-task and clear-task flags empty the back stack, so Back cannot return
                // here after a successful registration. The register state is reset only after the
                // message is closed and LoginActivity is started.
                if (registerResponse.isSuccessResponse) {
                    // The error branch is an else, so if a state ever had both isSuccessResponse
                    // and isError set, only the success dialog would appear.
                    ShowMsgWithoutBranding(
                        msg = LocalizationManager.registerMsgOk(),
                        res = R.drawable.correct_badge,
                        onClose = {
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                            mRegisterViewModel.clearRegisterState()
                        }
                    )
                }
                else if (registerResponse.isError) {
                    // Resetting the state when the message is closed stops this branch from
                    // re-showing the error message on each recomposition, so the user can try
                    // again.
                    ShowMsgWithoutBranding(
                        msg = registerResponse.message,
                        res = R.drawable.error,
                        onClose = {
                            mRegisterViewModel.clearRegisterState()
                        }
                    )
                }
                //endregion

                Scaffold( topBar = {
                    ToolbarWithBackArrowAndLogo(
                        backgroundColor = colorHeaderFooterDefault,
                        iconColor = colorFooterIconDefault,
                        onBack = { onBackPressed() }
                    )
                }) {
                    // The same view model instance is handed down, so the form's submit and the
                    // dialogs above work on one shared registerState.
                    ContentBody(mRegisterViewModel)
                }
            }
        }


	}


}

/**
 * Builds the card with the form and owns all field state. Besides the two consent switches it
 * checks nothing. Empty fields and a password that differs from confirmPassword are passed to
 * doRegister unchanged.
 */
@Composable
private fun ContentBody(model: RegisterViewModel) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        DefaultBackground()

        Card(modifier = Modifier
            .setSlimWidth()
            .padding(10.dp,)
            .align(Alignment.Center),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp) {
            // Read here during composition because the clickable lambda below is not composable
            // and cannot read LocalContext itself.
            val context = LocalContext.current

            // rememberSaveable keeps the typed values in saved instance state, so a rotation does
            // not clear the form.
            var userName by rememberSaveable { mutableStateOf("") }
            // When the member number field is hidden this stays as the empty string, and that
            // empty string is still passed to doRegister.
            var memberNumber by rememberSaveable { mutableStateOf("") }
            var email by rememberSaveable { mutableStateOf("") }
            var password by rememberSaveable { mutableStateOf("") }
            var confirmPassword by rememberSaveable { mutableStateOf("") }
            var isPrivacyPolicyAccepted by rememberSaveable { mutableStateOf(false) }
            var isTeamAndConditionAccepted by rememberSaveable { mutableStateOf(false) }

            // showMsg and msg form a local message dialog for consent errors, separate from the
            // registerState dialogs in onCreate.
            var showMsg by rememberSaveable { mutableStateOf(false) }
            var msg by rememberSaveable { mutableStateOf("") }
            // Uses plain remember, unlike the fields above. An open privacy policy dialog closes
            // after a configuration change, while an open consent message is restored.
            var showPrivacyPolicy by remember { mutableStateOf(false) }

            if (showMsg) {
                // Closing only hides the dialog; msg keeps its old text until the next failed
                // submit overwrites it.
                ShowMsgWithoutBranding(msg, R.drawable.error, { showMsg = false })
            }
            if (showPrivacyPolicy) {
                ShowPrivacyPolicyDialog { showPrivacyPolicy = false }
            }

            // verticalScroll lets the whole form scroll when the card is taller than the screen,
            // for example with the keyboard open.
            Column(
                modifier = Modifier
                    .padding(20.dp, 10.dp, 20.dp, 10.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                HeaderText(text = LocalizationManager.registerTitle(), color = colorTextDefault)

                HorizontalSpacer10dp()

                DescriptionsText(
                    text = LocalizationManager.registerMessage(),
                    color = colorSubtitleDefault
                )
                HorizontalSpacer10dp()
                DefaultEditText(
                    text = userName,
                    onValueChange = { userName = it },
                    hint = LocalizationManager.registerUsername()
                )
                HorizontalSpacer6dp()
                EmailView(
                    value = email,
                    hint = LocalizationManager.registerEmail(),
                    onValueChange = { email = it }
                )
                HorizontalSpacer6dp()
                PasswordView(
                    value = password,
                    hint = LocalizationManager.registerPassword(),
                    onValueChange = { password = it }
                )
                HorizontalSpacer6dp()
                PasswordView(
                    value = confirmPassword,
                    hint = LocalizationManager.registerPasswordConfirm(),
                    onValueChange = { confirmPassword = it }
                )
                // The setting is read on each composition. When it returns false, the field is not
                // shown and memberNumber keeps whatever it held.
                if(SettingsManager.isRegisterUserMemberNumber()) {
                    HorizontalSpacer6dp()
                    DefaultEditText(
                        text = memberNumber,
                        onValueChange = { memberNumber = it },
                        hint = LocalizationManager.registerMemberNumber()
                    )
                }
                HorizontalSpacer6dp()
                LinkTextView(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            // Opens the terms link from the string resource in an external app
                            // through ACTION_VIEW, with no launch options bundle.
                            ContextCompat.startActivity(
                                context,
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(context.getString(R.string.target_agb_link))
                                ),
                                null
                            )
                        },
                    text = LocalizationManager.teamsAndConditions(),
                )
                HorizontalSpacer6dp()
                LinkTextView(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .clickable {
                                // Unlike the terms link above, the privacy policy opens as an
                                // in-app dialog, rendered by the block near the top of this card.
                                showPrivacyPolicy = true
                            },
                        text = LocalizationManager.privacyPolicy(),
                    )
                HorizontalSpacer6dp()
                // The switch only records consent; the submit handler below reads it.
                DorvarioSwitch(title = LocalizationManager.registerPP(), isChecked = isPrivacyPolicyAccepted, textColor = colorTextDefault) { isPrivacyPolicyAccepted = it }
                HorizontalSpacer6dp()
                // Recorded the same way as the privacy policy switch and checked second on submit.
                DorvarioSwitch(title = LocalizationManager.registerGTC(), isChecked = isTeamAndConditionAccepted, textColor = colorTextDefault) { isTeamAndConditionAccepted = it }
                HorizontalSpacer6dp()
                DorvarioButton(text = LocalizationManager.registerBtn(),
                    modifier= Modifier
                        .padding(2.dp)
                        .fillMaxWidth(),
                    containerColor = colorBtnPrimaryDefault,
                    contentColor = colorBtnTextDefault,
                    onClick = {
                        if (!isPrivacyPolicyAccepted) {
                            // The privacy policy is checked first, so with both switches off only
                            // this message shows. With the privacy policy on and the terms off,
                            // the next branch shows the terms message instead.
                            msg = LocalizationManager.registerAcceptPP()
                            showMsg = true
                        } else if (!isTeamAndConditionAccepted) {
                            msg = LocalizationManager.registerAcceptGTC()
                            showMsg = true
                        } else {
                            // The arguments are positional and all are Strings, so the compiler
                            // cannot catch swapped values. The order userName, email, password,
                            // confirmPassword, memberNumber must match doRegister's parameters.
                            model.doRegister(
                                userName,
                                email,
                                password,
                                confirmPassword,
                                memberNumber
                            )
                        }
                    }
                )
            }
        }
    }
}
