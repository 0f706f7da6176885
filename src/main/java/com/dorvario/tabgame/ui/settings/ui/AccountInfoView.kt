/*
 * Compose screens for showing the signed-in user's account details and for deleting the account.
 * AccountInfoView only displays data and reports taps through its callbacks.
 * ShowDeleteAccountRoutine holds the deletion flow as a set of remembered flags, one per step: the
 * credentials dialog (DeleteAccountDialog), a confirmation message, and a success message. Each
 * handler lowers one flag and raises the next. A test account starts at the confirmation step and
 * sends its stored credentials instead of typed ones. A failed request goes back to the
 * credentials dialog with its error line shown.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.usercontroller.DeleteAccountController
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.ui.dialogs.showMsg
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnSecondaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DefaultEditText
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.EmailView
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.LinkTextView
import com.dorvario.tabgame.ui.widgets.PasswordView

private const val LOG_TAG = "AccountInfoView"

/**
 * Puts a header above a card that fills the rest of the given space. Logout and delete do no work
 * here; they only call onLogout and onDeleteAccount, so the caller decides what follows.
 */
@Composable
fun AccountInfoView(
    modifier: Modifier,
    onLogout: () -> Unit,
    onDeleteAccount: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HeaderText(text = LocalizationManager.myAccount(), color = colorBackgroundDefault, textAlign = TextAlign.Start)
        Card(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxSize(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp
        ){
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Disabled, with an empty change handler, so the username is shown read-only and
                // edits never reach UserManager.
                DefaultEditText(text = UserManager.userName, hint = LocalizationManager.loginUsername(), enabled = false) {}
                Spacer(modifier = Modifier.height(24.dp))
                // A test account has no email row, so its logout and delete links sit one field
                // higher.
                if (!UserManager.isTestAccount()) {
                    DefaultEditText(text = UserManager.email, hint = LocalizationManager.loginEmail(), enabled = false) {}
                }
                // Takes half of the height still open below the fields, which pushes the two links
                // toward the middle of the card.
                Spacer(modifier = Modifier.fillMaxHeight(0.5f))
                // Clickable is applied to the text's own modifier, so only the text area takes the
                // tap.
                LinkTextView(
                    text = LocalizationManager.settingsLogout(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { onLogout() }
                )
                Spacer(modifier = Modifier.height(24.dp))
                LinkTextView(
                    text = LocalizationManager.myAccountDelete(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { onDeleteAccount() }
                )
            }
        }
    }
}

/**
 * Shows the credential form for deletion. hasError picks whether a red error line appears, and
 * onValueChange lets the caller clear that error. Email and password live in this composable's own
 * remembered state. They reset to empty whenever the dialog leaves composition and is shown again,
 * for example after a failed request reopens it.
 */
@Composable
fun DeleteAccountDialog(
    hasError: Boolean = false,
    onValueChange: () -> Unit = {},
    onCancel: () -> Unit,
    onDelete: (String, String) -> Unit

){
    // usePlatformDefaultWidth is off, so the width comes from setWidth. Dismissing outside the
    // dialog counts the same as pressing Cancel.
    Dialog(onDismissRequest = { onCancel() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            modifier = Modifier
                .setWidth()
                .padding(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackgroundDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Icon(
                    painter = painterResource(R.drawable.guest),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(20.dp)
                        .size(50.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = colorFooterIconDefault
                )
                HeaderText(
                    text = LocalizationManager.myAccountDelete(),
                    color = colorTextDefault,
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .align(Alignment.CenterHorizontally)
                )
                DescriptionsText(
                    text = LocalizationManager.myAccountDeleteMsg(),
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .align(Alignment.CenterHorizontally),
                    color = colorTextDefault
                )
                // The error wording depends on the account type. A test account sees the
                // profileToDelete text, and others see the invalid-credentials text.
                if (hasError){
                    if (UserManager.isTestAccount()){
                        DescriptionsText(
                            text = LocalizationManager.profileToDelete(),
                            modifier = Modifier
                                .padding(vertical = 10.dp)
                                .align(Alignment.CenterHorizontally),
                            color = colorDorvarioRed
                        )
                    } else {
                        DescriptionsText(
                            text = LocalizationManager.errorCodeInvalidCredentials(),
                            modifier = Modifier
                                .padding(vertical = 10.dp)
                                .align(Alignment.CenterHorizontally),
                            color = colorDorvarioRed
                        )
                    }
                }

                // Typed values stay inside the dialog and leave it only through onDelete.
                var email by remember { mutableStateOf("") }
                var password by remember { mutableStateOf("") }
                EmailView(
                    onValueChange = { email = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                    hint = LocalizationManager.registerEmail(),
                    value = email
                )
                // Only password edits call onValueChange, so changing just the email leaves an
                // existing error line visible.
                PasswordView(
                    onValueChange = {
                        onValueChange()
                        password = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                    hint = LocalizationManager.loginPassword(),
                    value = password
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    DorvarioButton(
                        Modifier.weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                        LocalizationManager.cancel(),
                        colorBtnSecondaryDefault,
                        colorBtnTextDefault,
                        fontSize = 14.sp,
                        onClick = { onCancel() }
                    )

                    // Until both fields hold non-whitespace text, the button is drawn at half
                    // alpha and a tap does nothing. For example, email "a@b" with password "  " is
                    // blank after trimming, so onDelete is not called.
                    DorvarioButton(
                        Modifier.weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                        LocalizationManager.ok(),
                        if (email.isNotBlank() && password.isNotBlank()) colorBtnPrimaryDefault else colorBtnPrimaryDefault.copy(alpha = 0.5f),
                        colorBtnTextDefault,
                        fontSize = 14.sp,
                        onClick = { if (email.isNotBlank() && password.isNotBlank()) onDelete(email, password) }
                    )
                }
            }
        }
    }
}

/**
 * Runs account deletion from credentials through to the success message. onClose is called when
 * the user cancels a step. onSuccess is called only from the success message's OK.
 */
@Composable
fun ShowDeleteAccountRoutine(
    onClose : () -> Unit,
    onSuccess : () -> Unit
){
    // Exactly one of the two starting flags is true. A regular account begins at the credentials
    // dialog, and a test account begins at the confirmation message.
    val showDeleteAccountDialog = remember { mutableStateOf(!UserManager.isTestAccount()) }
    val showDeleteConfirmMsg = remember { mutableStateOf(UserManager.isTestAccount()) }
    val hasError = remember { mutableStateOf(false) }
    // These hold the submitted credentials, because the dialog's own state is gone once it is
    // hidden and the confirm step still needs the values.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val showDeleteSuccessMsg = remember { mutableStateOf(false) }

    // The flags are checked in order and are not exclusive. The handlers keep only one of them
    // true at a time.
    if (showDeleteAccountDialog.value)
        DeleteAccountDialog(
            hasError = hasError.value,
            onValueChange = { hasError.value = false },
            onCancel = {
                showDeleteAccountDialog.value = false
                onClose()
            },
            onDelete = { emailForDelete, passwordForDelete ->
                email = emailForDelete
                password = passwordForDelete
                if (email.isNotBlank() && password.isNotBlank()) {
                    showDeleteAccountDialog.value = false
                    showDeleteConfirmMsg.value = true
                } else {
                    hasError.value = true
                }
            }
        )

    // Shown once the credentials are accepted, or right away for a test account.
    if (showDeleteConfirmMsg.value)
        // Each OK press builds a new controller. On success, the confirmation gives way to the
        // success message. On error, the flow returns to the credentials dialog with hasError set,
        // and for a test account that dialog shows the profileToDelete text.
        MsgContent(
            title = LocalizationManager.myAccountDelete(),
            msg = LocalizationManager.myAccountDeleteConfirm(),
            onOk = {
                val deleteAccountController = DeleteAccountController(
                    onSuccess = {
                        showDeleteConfirmMsg.value = false
                        showDeleteSuccessMsg.value = true
                    },
                    onError = {
                        hasError.value = true
                        showDeleteConfirmMsg.value = false
                        showDeleteAccountDialog.value = true
                    }
                )
                if (UserManager.isTestAccount()) {
                    // A test account ignores the typed values and sends the email and test
                    // password held in UserManager.
                    deleteAccountController.email = UserManager.email
                    deleteAccountController.password = UserManager.testPassword
                } else {
                    // A regular account sends the credentials captured when the dialog's OK was
                    // pressed.
                    deleteAccountController.email = email
                    deleteAccountController.password = password
                }
                deleteAccountController.sendRequest()
            },
            onCancel = {
                showDeleteConfirmMsg.value = false
                onClose()
            }
        ).showMsg()

    // The success message has no cancel path, and the flag is never cleared here, so it stays
    // until the caller's onSuccess removes this routine from composition.
    if (showDeleteSuccessMsg.value)
        MsgContent(
            title = LocalizationManager.myAccountDelete(),
            msg = LocalizationManager.myAccountDeleteSuccess(),
            onOk = { onSuccess() }
        ).showMsg()
}
