package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.isTablet
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorTextDefault

/**
 * Defaults are evaluated at each call, in order. Font size is 16sp when isTablet() returns true,
 * else 14sp. Border and icon colors follow textColor, and the background is textColor at 10%
 * alpha. Passing only textColor therefore recolors all three unless they are given too. The
 * default keyboard capitalizes sentences and shows a Done action.
 */
@Composable
fun DefaultEditText(
    modifier: Modifier = Modifier.fillMaxWidth(),
    value: String,
    hint: String = "",
    label: String = "",
    fontSize: TextUnit = if (isTablet()) 16.sp else 14.sp,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions =
        KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
    singleLine: Boolean = true,
    textColor: Color = colorTextDefault,
    borderColor: Color = textColor,
    backgroundColor: Color = textColor.copy(alpha = 0.1f),
    iconColor: Color = textColor,
    cursorColor: Color = colorDorvarioBlue,
    colors: TextFieldColors? = null,
    shape: Shape = RoundedCornerShape(12.dp),
    onValueChange: (String) -> Unit
) {
    // Every argument is forwarded unchanged by name. A parameter added above has no effect unless
    // it is also passed here.
    DorvarioEditText(
        modifier = modifier,
        value = value,
        hint = hint,
        label = label,
        fontSize = fontSize,
        enabled = enabled,
        readOnly = readOnly,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        textColor = textColor,
        borderColor = borderColor,
        backgroundColor = backgroundColor,
        iconColor = iconColor,
        cursorColor = cursorColor,
        colors = colors,
        shape = shape,
        onValueChange = onValueChange
    )
}
