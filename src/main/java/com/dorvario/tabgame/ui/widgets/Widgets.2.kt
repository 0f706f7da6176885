package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.tabgame.ui.theme.colorText

/**
 * Emits both texts without a wrapping layout, so the caller's Column or Row decides how they
 * stack.
 */
@Composable
fun TitleAndValue(
    title: String,
    value: String,
    titleColor: Color = colorText,
    valueColor: Color = colorText,
) {
    HeaderText(
        text = title,
        modifier = Modifier.padding(10.dp),
        fontSize = 18.sp,
        color = titleColor
    )
    DescriptionsText(
        text = value,
        modifier = Modifier.padding(10.dp),
        fontSize = 18.sp,
        color = valueColor
    )
}

/**
 * The caller owns the text and must pass each change back in as value, or typing is lost.
 */
@Composable
fun EmailView(
    modifier: Modifier = Modifier.fillMaxWidth(),
    hint: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    DefaultEditText(
        text = value,
        modifier = modifier,
        hint = hint,
        onValueChange = { onValueChange(it) },
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done,
            keyboardType = KeyboardType.Email
        )
    )
}

@Composable
fun PasswordView(
    modifier: Modifier = Modifier.fillMaxWidth(),
    hint: String,
    value: String,
    onValueChange: (String) -> Unit,
) {
    // rememberSaveable keeps the show/hide choice across recreation such as rotation, starting
    // masked. Only the parent owns the text; this flag stays local.
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val visualTransformation =
        if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation()
    DefaultEditText(
        text = value,
        modifier = modifier,
        hint = hint,
        onValueChange = { onValueChange(it) },
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done,
            keyboardType = KeyboardType.Password
        ),
        trailingIcon = {
            val image = if (passwordVisible.value) {
                // The icon mirrors the current state: an open eye while the text is shown, crossed
                // out while masked.
                Icons.Filled.Visibility
            } else {
                Icons.Filled.VisibilityOff
            }
            IconButton(onClick = { passwordVisible.value = passwordVisible.value.not() }) {
                Icon(imageVector = image, "none")
            }
        }
    )
}
