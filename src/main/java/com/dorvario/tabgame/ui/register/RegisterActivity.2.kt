package com.dorvario.tabgame.ui.register

import android.content.Intent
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsgWithoutBranding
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
import com.dorvario.tabgame.viewmodels.RegisterViewModel

@Composable
private fun ContentBody(model: RegisterViewModel) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Box draws children in order, so the background goes first and the card sits on top of
        // it.
        DefaultBackground()

        Card(modifier = Modifier
            .setSlimWidth()
            .padding(10.dp,)
            .align(Alignment.Center),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp) {
            // Read here in composable scope because the click lambda below cannot call
            // LocalContext itself.
            val context = LocalContext.current

            // rememberSaveable keeps every entry and both switches across rotation and activity
            // recreation, so the user does not have to retype the form.
            var userName by rememberSaveable { mutableStateOf("") }
            var memberNumber by rememberSaveable { mutableStateOf("") }
            var email by rememberSaveable { mutableStateOf("") }
            var password by rememberSaveable { mutableStateOf("") }
            var confirmPassword by rememberSaveable { mutableStateOf("") }
            var isPrivacyPolicyAccepted by rememberSaveable { mutableStateOf(false) }
            var isTeamAndConditionAccepted by rememberSaveable { mutableStateOf(false) }

            var showMsg by rememberSaveable { mutableStateOf(false) }
            var msg by rememberSaveable { mutableStateOf("") }
            // Unlike the form fields, this flag is not saved, so an open privacy policy dialog is
            // closed after the activity is recreated.
            var showPrivacyPolicy by remember { mutableStateOf(false) }

            // The dialog reads msg each time it is shown, so msg must be set before showMsg turns
            // true; dismissing it clears only the flag.
            if (showMsg) {
                ShowMsgWithoutBranding(msg, R.drawable.error, { showMsg = false })
            }
            if (showPrivacyPolicy) {
                ShowPrivacyPolicyDialog { showPrivacyPolicy = false }
            }

            // The column scrolls so the full form and button stay reachable on short screens or
            // with the keyboard open.
            Column(
                modifier = Modifier
                    .padding(20.dp, 10.dp, 20.dp, 10.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                HeaderText(text = LocalizationManager.registerTitle(), textColor = colorTextDefault)

                HorizontalSpacer10dp()

                DescriptionsText(
                    text = LocalizationManager.registerMessage(),
                    textColor = colorSubtitleDefault
                )
                HorizontalSpacer10dp()
                DefaultEditText(
                    text = userName,
                    callback = { userName = it },
                    hint = LocalizationManager.registerUsername()
                )
                HorizontalSpacer6dp()
                EmailView(
                    text = email,
                    hint = LocalizationManager.registerEmail(),
                    callback = { email = it }
                )
                HorizontalSpacer6dp()
                PasswordView(
                    text = password,
                    hint = LocalizationManager.registerPassword(),
                    callback = { password = it }
                )
                HorizontalSpacer6dp()
                PasswordView(
                    text = confirmPassword,
                    hint = LocalizationManager.registerPasswordConfirm(),
                    callback = { confirmPassword = it }
                )
                // The member number field exists only when this setting is on; its saved value is
                // kept while the field is hidden.
                if(SettingsManager.isRegisterUserMemberNumber()) {
                    HorizontalSpacer6dp()
                    DefaultEditText(
                        text = memberNumber,
                        callback = { memberNumber = it },
                        hint = LocalizationManager.registerMemberNumber()
                    )
                }
                HorizontalSpacer6dp()
                LinkTextView(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            // The terms open in an outside app from a link in string resources,
                            // while the privacy policy at 156 stays in-app as a dialog.
                            ContextCompat.startActivity(
                                context,
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(context.getString(R.string.target_agb_link))
                                ),
                                null
                            )
                        },
                    value = LocalizationManager.teamsAndConditions(),
                )
                HorizontalSpacer6dp()
                LinkTextView(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .clickable {
                                showPrivacyPolicy = true
                            },
                        value = LocalizationManager.privacyPolicy(),
                    )
                HorizontalSpacer6dp()
                DorvarioSwitch(text = LocalizationManager.registerPP(), checked = isPrivacyPolicyAccepted, textColor = colorTextDefault) { isPrivacyPolicyAccepted = it }
                HorizontalSpacer6dp()
                DorvarioSwitch(text = LocalizationManager.registerGTC(), checked = isTeamAndConditionAccepted, textColor = colorTextDefault) { isTeamAndConditionAccepted = it }
                HorizontalSpacer6dp()
                DorvarioButton(text = LocalizationManager.registerBtn(),
                    modifier= Modifier
                        .padding(2.dp)
                        .fillMaxWidth(),
                    backgroundColor = colorBtnPrimaryDefault,
                    textColor = colorBtnTextDefault,
                    callback = {
                        if (!isPrivacyPolicyAccepted) {
                            msg = LocalizationManager.registerAcceptPP()
                            showMsg = true
                        } else if (!isTeamAndConditionAccepted) {
                            msg = LocalizationManager.registerAcceptGTC()
                            showMsg = true
                        } else {
                            // Reached only with both switches on. Nothing else is checked here:
                            // empty fields and non-matching passwords go to the model as entered.
                            // memberNumber is passed even when its field is hidden, holding
                            // whatever was typed before, or "" if nothing was.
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
