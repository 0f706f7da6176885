package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorText

// A text field composable that wraps an outlined text field with its colours, label, hint
// and keyboard handling.
@Composable
fun DorvarioEditText(
    modifier: Modifier = Modifier.fillMaxWidth(),
    value: String,
    hint: String = "",
    label: String = "",
    fontSize: TextUnit = 14.sp,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done
    ),
    singleLine: Boolean = true,
    textColor: Color = colorText,
    borderColor: Color = textColor,
    backgroundColor: Color = textColor.copy(0.1f),
    iconColor: Color = textColor,
    cursorColor: Color = colorDorvarioBlue,
    textFileColors: TextFieldColors? = null,
    shape: Shape = RoundedCornerShape(14.dp),
    onValueChange: (String) -> Unit,
) {
    // The controller can be null when no software keyboard is available, so hiding on Done is
    // skipped in that case. onDone only fires when the IME action is Done, so callers passing
    // another imeAction get no automatic hide.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Selection handles and the selection highlight both take the cursor colour, so selected text
    // sits on an opaque cursor-coloured background.
    val textSelectionColors = TextSelectionColors(
        handleColor = cursorColor,
        backgroundColor = cursorColor
    )
    // OutlinedTextField reads selection colours from this composition local rather than from its
    // colors argument, so they are provided here and apply only to this field.
    CompositionLocalProvider(LocalTextSelectionColors provides textSelectionColors) {
        // The fill is drawn with the same shape as the outline so it does not spill past the
        // rounded corners. Passing textFileColors replaces every colour below, but the background
        // and selection colours still apply. An empty label means no label slot at all, while the
        // placeholder is always set, even for an empty hint.
        OutlinedTextField(modifier = modifier.background(color = backgroundColor, shape = shape),
            enabled = enabled,
            singleLine = singleLine,
            value = value,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
            }),
            textStyle = TextStyle(fontSize = fontSize),
            colors = textFileColors ?: TextFieldDefaults.outlinedTextFieldColors(
                textColor = textColor,
                disabledTextColor = textColor,
                cursorColor = cursorColor,
                leadingIconColor = iconColor,
                trailingIconColor = iconColor,
                focusedLabelColor = textColor,
                unfocusedLabelColor = textColor,
                placeholderColor = textColor.copy(alpha = 0.5f),
                disabledBorderColor = borderColor,
                unfocusedBorderColor = borderColor,
                focusedBorderColor = borderColor
            ),
            shape = shape,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            onValueChange = remember(onValueChange) {
                { newValue ->
                    onValueChange(newValue)
                }
            },
            label = if (label.isEmpty()) null else { { DorvarioEditTextLabel(text = label, color = borderColor) } },
            placeholder = { DorvarioEditTextHint(text = hint) },
            readOnly = readOnly
        )
    }
}
