/*
 * Draws a rounded password prompt with an icon, a title, a message, a text field with a show/hide
 * toggle, and Cancel and OK buttons. When isRetry is true, the message switches to the
 * wrong-password notice. The typed text and the visibility flag are local Compose state held
 * inside this composable. The caller receives the text only through onOk, and onValueChange fires
 * after each edit without passing the text. Two private extension properties at the end rename
 * MutableState.value, so state reads and writes use descriptive names.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tabgame.ui.widgets.HeaderText

@Composable
fun PasswordDialogContent(
    isRetry: Boolean,
    onValueChange: () -> Unit,
    onCancel: () -> Unit,
    onOk: (text: String) -> Unit
) {
    // Padding comes before clip and background, so the 20dp margin stays outside the rounded
    // background instead of being painted.
    Column(
        modifier =
        Modifier.setWidth()
            .padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(color = colorBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Icon(
            modifier = Modifier
                .padding(20.dp)
                .size(50.dp)
                .align(Alignment.CenterHorizontally),
            tint = colorText,
            painter = painterResource(id = R.drawable.password),
            contentDescription = "",
        )

        HeaderText(
            text = LocalizationManager.loginPassword(),
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                .align(Alignment.CenterHorizontally)
        )

        // With isRetry true the message reads passwordWrong; otherwise it repeats the
        // passwordEnter string that is also the field label.
        DescriptionsText(
            text =
                if (isRetry) {
                    LocalizationManager.passwordWrong()
                } else {
                    LocalizationManager.passwordEnter()
                },
            modifier = Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                .align(Alignment.CenterHorizontally)
        )

        // Plain remember means the typed text is lost when the activity is recreated, while the
        // visibility flag below uses rememberSaveable and survives. Neither binding is reassigned;
        // changes go through each state's value.
        var password = remember { mutableStateOf("") }
        var isPasswordVisible = rememberSaveable { mutableStateOf(false) }

        // Each edit stores the new text in password before calling onValueChange, so the caller is
        // notified after local state already holds it; on retry the text is drawn in
        // colorBtnSecondary.
        DorvarioEditText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 6.dp),
            value = password.passwordText,
            label = LocalizationManager.passwordEnter(),
            trailingIcon = {
                // Toggles between showing and hiding the entered password
                IconButton(onClick = {
                    isPasswordVisible.passwordVisible = !isPasswordVisible.passwordVisible
                }) {
                    Icon(
                        painter = painterResource(id = R.drawable.password),
                        contentDescription = "",
                        tint = colorText,
                    )
                }
            },
            visualTransformation = if (isPasswordVisible.passwordVisible) {
                // The hidden state uses PasswordVisualTransformation, which masks only what is
                // displayed; the stored text passed to onOk is unchanged.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            textColor = if (isRetry) colorBtnSecondary else colorText,
            onValueChange = {
                password.passwordText = it
                onValueChange()
            },
        )


        // The two buttons have equal weight and split the row width; their inner 6dp paddings
        // leave a 12dp gap between them.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DorvarioButton(
                modifier = Modifier
                    .weight(1F)
                    .align(Alignment.CenterVertically)
                    .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                containerColor = colorBtnSecondary,
                onClick = { onCancel() },
                fontSize = 14.sp,
                text = LocalizationManager.cancel(),
            )

            // OK is drawn at half alpha while the field is empty but is not disabled, so a click
            // still calls onOk with the current text, even an empty string.
            DorvarioButton(
                modifier = Modifier
                    .weight(1F)
                    .align(Alignment.CenterVertically)
                    .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                containerColor = if (password.passwordText.isNotEmpty()) colorBtnPrimary else colorBtnPrimary.copy(
                    alpha = 0.5F
                ),
                onClick = {
                    onOk(password.passwordText)
                },
                fontSize = 14.sp,
                text = LocalizationManager.ok(),
            )
        }

    }
}

/**
 * Reading this getter during composition reads value, so Compose recomposes the dialog when the
 * text changes, and the setter triggers that recomposition. Being private, it applies to any
 * MutableState<String> in this file only.
 */
private var MutableState<String>.passwordText: String
    get() = this.value
    set(value) {
        this.value = value
    }

/**
 * Same renaming for the visibility flag; flipping it recomposes the field with the other visual
 * transformation.
 */
private var MutableState<Boolean>.passwordVisible: Boolean
    get() = this.value
    set(value) {
        this.value = value
    }
