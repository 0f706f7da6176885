/*
 * Composable building blocks shared by the app's screens: styled text, outlined text fields, a
 * labelled switch, buttons, a QR badge, a progress indicator, a dropdown field and a
 * self-shrinking title. Most widgets are thin layers over one another. EmailView and PasswordView
 * feed DefaultEditText, which feeds DorvarioEditText, which wraps OutlinedTextField. LinkTextView
 * goes through DescriptionsText, and GameScreen goes through NamedButton into DorvarioButton.
 * Default font sizes come from isTablet() when each call is composed. Values are hoisted to
 * callers, except three widgets that hold their own state: PasswordView's visibility flag,
 * NamedCheckbox's checked flag and DebugEditWithPopup's open flag.
 */
package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.dorvario.isTablet
import com.dorvario.tabgame.ui.theme.colorLinkTextDefault
import com.dorvario.tabgame.ui.theme.colorText
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorTextDefault
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnText
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.dorvario.tabgame.ui.theme.colorBackground
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Constraints
import com.dorvario.system.StringHelper

/**
 * Bold, centred, full-width heading at 26sp on tablets and 20sp elsewhere. textStyle is the base
 * style, and each explicit argument passed to Text is laid over its matching field, so color or
 * fontSize given here win over the style.
 */
@Composable
fun HeaderText(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String,
    color: Color = colorText,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    fontSize: TextUnit = if (isTablet()) 26.sp else 20.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    textStyle: TextStyle = LocalTextStyle.current
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = textStyle
    )
}

/**
 * Body-text counterpart of HeaderText with the same parameters. Text comes first so it can be
 * passed positionally, the weight is normal, and the default size is 16sp on tablets or 14sp
 * elsewhere.
 */
@Composable
fun DescriptionsText(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    color: Color = colorText,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    fontSize: TextUnit = if (isTablet()) 16.sp else 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textStyle: TextStyle = LocalTextStyle.current
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = textStyle
    )
}

/**
 * Small body text; its color is the surrounding content color, so on a button it takes the
 * button's text color.
 */
@Composable
fun BodySmallText(text: String, modifier: Modifier = Modifier) {
    // The size follows the same tablet rule as the other texts, one step smaller: 14sp on tablets,
    // 12sp otherwise.
    Text(text = text, modifier = modifier, fontSize = if (isTablet()) 14.sp else 12.sp)
}

/**
 * Renders DescriptionsText in the link colour, keeping its centred alignment. There is no click
 * parameter, so any click handling has to come in through modifier. Its default is a plain
 * Modifier, so the text does not get DescriptionsText's fillMaxWidth unless the caller adds it.
 */
@Composable
fun LinkTextView(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = if (isTablet()) 16.sp else 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textStyle: TextStyle = LocalTextStyle.current
) {
    DescriptionsText(
        text = text,
        modifier = modifier,
        color = colorLinkTextDefault,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textStyle = textStyle
    )
}

/**
 * Emits two sibling texts with no wrapping layout, so the caller's Row or Column decides whether
 * the value sits beside or below the title. Both are 18sp with 10dp padding, and the title stays
 * bold through HeaderText. The padding modifier replaces the fillMaxWidth default, so each text is
 * only as wide as its content.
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
 * Email field built on DefaultEditText. Its own KeyboardOptions leaves capitalization unset, so
 * the library default applies instead of the Sentences default of DefaultEditText. Done then hides
 * the keyboard through DorvarioEditText.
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
    // Visibility starts hidden and is saved, so a shown password stays shown across configuration
    // changes such as rotation.
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    // The transformation only changes what is drawn. onValueChange still receives the plain typed
    // text in both states.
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
    // The controller can be null when no software keyboard is available, which is why the Done
    // handler calls hide with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The selection handles and the highlight behind selected text both use the cursor colour, so
    // a custom cursorColor restyles selection as well.
    val textSelectionColors = TextSelectionColors(
        handleColor = cursorColor,
        backgroundColor = cursorColor
    )
    // The selection colours are provided only inside this block, so they affect this field and not
    // the rest of the screen.
    CompositionLocalProvider(LocalTextSelectionColors provides textSelectionColors) {
        // The background is drawn in the field's own shape so the fill matches the rounded border,
        // and it is applied after the caller's modifier, so caller padding falls outside the fill.
        // A non-null textFileColors replaces every derived colour; textColor, borderColor and
        // iconColor are then ignored, while cursorColor still drives selection. The border keeps
        // one colour whether focused or not. Only Done has an action, which hides the keyboard. An
        // empty label passes null so no label slot is reserved. The placeholder is always
        // supplied, even for an empty hint.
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

/** The placeholder of DorvarioEditText; its color comes from the field's placeholderColor. */
@Composable
fun DorvarioEditTextHint(text: String) {
    Text(text = text)
}

/** The label of DorvarioEditText, drawn in the field's border color. */
@Composable
fun DorvarioEditTextLabel(text: String, color: Color) {
    Text(text = text, color = color)
}

/**
 * Same field as DorvarioEditText with different defaults: the text colour is colorTextDefault, the
 * size is 16sp on tablets or 14sp elsewhere, and the corners are 12dp. value arrives as text and
 * textFileColors as colors, and every argument is forwarded unchanged.
 */
@Composable
fun DefaultEditText(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String,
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
    DorvarioEditText(
        modifier = modifier,
        value = text,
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
        textFileColors = colors,
        shape = shape,
        onValueChange = onValueChange
    )
}

/**
 * Stateless switch row; the caller owns isChecked and must feed the new value back for the switch
 * to move. A fontSize of TextUnit.Unspecified reaches Text as is, so the size then comes from the
 * current text style rather than the tablet defaults of DescriptionsText.
 */
@Composable
fun DorvarioSwitch(
    title: String,
    isChecked: Boolean,
    fontSize: TextUnit = TextUnit.Unspecified,
    textColor: Color = colorTextDefault,
    onCheckedChange: ((Boolean) -> Unit)
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // weight(1f) gives the title all width the switch leaves. Its own CenterVertically
        // alignment overrides the row's Top alignment for this child.
        DescriptionsText(
            title,
            modifier = Modifier
                .weight(1f)
                .fillMaxSize()
                .align(Alignment.CenterVertically),
            color = textColor,
            fontSize = fontSize
        )

        // The checked state has a fully opaque primary track. The unchecked track is the text
        // colour at 20% alpha. The thumb is the same colour in both states.
        Switch(
            checked = isChecked,
            // Toggles based on the current state rather than the value reported by the switch
            onCheckedChange = { onCheckedChange(!isChecked) },
            colors = SwitchDefaults.colors(
                checkedThumbColor = colorTextDefault,
                checkedTrackColor = colorBtnPrimaryDefault,
                checkedTrackAlpha = 1f,
                uncheckedThumbColor = colorTextDefault,
                uncheckedTrackColor = colorTextDefault,
                uncheckedTrackAlpha = 0.2f
            )
        )
    }
}

/**
 * Circular badge with the QR icon over a localised caption. It has no click parameter, so taps
 * must be handled through modifier.
 */
@Composable
fun QRView(
    modifier: Modifier = Modifier,
    color: Color = colorTextDefault,
    colorIcon: Color = colorBackgroundDefault
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(color, CircleShape)
        ) {
            // size comes before padding, so the circle is 36dp across and the icon is drawn in the
            // inner 20dp (36 − 2×8).
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.menu_qr),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .padding(8.dp),
                tint = colorIcon
            )
        }
        Text(
            text = LocalizationManager.qrCode(),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 2.dp, bottom = 10.dp)
        )
    }
}

/**
 * The height is bounded by buttonHeight and maxButtonHeight; with both defaults at 36dp the button
 * is exactly 36dp tall. containerColor sets only the background. contentColor is applied to the
 * text alone, so icons take the content colour that ButtonDefaults derives from the container.
 */
@Composable
fun DorvarioButton(
    modifier: Modifier = Modifier,
    text: String,
    containerColor: Color = colorBtnPrimary,
    contentColor: Color = colorBtnText,
    shape: Shape = CircleShape,
    buttonHeight: Dp = 36.dp,
    maxButtonHeight: Dp = 36.dp,
    fontSize: TextUnit = if (isTablet()) 18.sp else 16.sp,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(buttonHeight, maxButtonHeight),
        colors = ButtonDefaults.buttonColors(containerColor),
        shape = shape,
        contentPadding = PaddingValues(2.dp),
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // An icon gets 4dp on each side; without one, an 8dp spacer keeps the text off the
            // edge. For example, a leading icon yields 4dp, icon, 4dp, then the text.
            if (leadingIcon != null) {
                Spacer(Modifier.width(4.dp))
                leadingIcon()
                Spacer(Modifier.width(4.dp))
            } else {
                Spacer(Modifier.width(8.dp))
            }
        // The text may wrap to two lines, but no overflow is set and the button height is capped.
        // With 16sp text, a second line can exceed the 36dp default.
        Text(
            text,
            Modifier.align(Alignment.CenterVertically),
            color = contentColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
            if (trailingIcon != null) {
                Spacer(Modifier.width(4.dp))
                trailingIcon()
                Spacer(Modifier.width(4.dp))
            } else {
                Spacer(Modifier.width(8.dp))
            }
        }

    }
}

/**
 * Widens a child to at least its height and centres it horizontally. For a child measured 12 wide
 * and 20 tall, the layout is 20 wide and the child is placed at x = (20 − 12) / 2 = 4. A wider
 * child keeps its width and sits at x = 0.
 */
fun Modifier.badgeLayout() =
    this.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Keep the badge at least as wide as it is tall
        val width = maxOf(placeable.width, placeable.height)
        layout(width, placeable.height) {
            placeable.place((width - placeable.width) / 2, 0)
        }
    }

/**
 * The app's own forms of a titled button, a titled checkbox and a screen of such buttons.
 */
@Composable fun NamedButton(title: String, color: Color?, modifier: Modifier, callback: () -> Unit): Unit {
    // A null colour falls back to the primary button colour.
    DorvarioButton(modifier = modifier, text = title, containerColor = color ?: colorBtnPrimary, onClick = callback)
}
@Composable fun NamedCheckbox(title: String, boxColor: Color, modifier: Modifier, callback: (Boolean) -> Unit): Unit {
    // The flag is remembered but not saved, so it restarts unchecked each time the row enters
    // composition. There is no parameter to preset it, and callers learn its value only through
    // the callback.
    var checked by remember { mutableStateOf(false) }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The local flag is set before the callback runs, so the box shows the new state even if
        // the callback does nothing.
        Checkbox(checked = checked, onCheckedChange = { checked = it; callback(it) }, colors = CheckboxDefaults.colors(checkedColor = boxColor))
        DescriptionsText(text = title, textAlign = TextAlign.Start)
    }
}
/** What GameScreen shows: one button a title; its callback gets the index of the button tapped. */
class GameScreenVmState(val titles: List<String>)
/**
 * Draws one NamedButton per title, in list order. Each click lambda captures its own index, so for
 * titles ["A", "B"] tapping "B" calls callback(1). Duplicate titles still report distinct indices.
 */
@Composable fun GameScreen(state: GameScreenVmState, modifier: Modifier, callback: (Int) -> Unit): Unit {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        state.titles.forEachIndexed { index, title -> NamedButton(title, null, Modifier.padding(4.dp)) { callback(index) } }
    }
}

/**
 * Full-width outlined button: a 2dp border in the text colour over the background colour, 36dp to
 * 64dp tall. Both branches of the fontSize default give 16sp. Text past maxLines ends in an
 * ellipsis.
 */
@Composable
fun DorvarioBorderedButton(
    title: String,
    fontSize: TextUnit = if (isTablet()) 16.sp else 16.sp,
    maxLines: Int = 1,
    buttonHeight: Dp = 36.dp,
    maxButtonHeight: Dp = 64.dp,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = buttonHeight, max = maxButtonHeight)
            .fillMaxWidth(),
        shape = CircleShape,
        border = BorderStroke(2.dp, colorTextDefault),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorBackgroundDefault
        )
    ) {
        Text(
            text = title,
            modifier = Modifier
                .padding(2.dp)
                .fillMaxWidth(),
            color = colorTextDefault,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines
        )
    }
}

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier,
    color: Color = colorFooterIconSelected
) {
    // The inner column fills whatever size the box is given by modifier and the parent. Bottom
    // arrangement keeps the spinner at the lower edge: 16dp of padding around it, plus a 16dp
    // spacer below.
    Box(modifier) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp), color = color)
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
fun HorizontalSpacer6dp() {
    // Fixed 6dp vertical gap that spans the full width, for separating stacked items.
    Spacer(Modifier.height(6.dp).fillMaxWidth())
}

/**
 * Pick-from-list field. Its onValueChange drops edits, so typed text never sticks; the shown value
 * changes only when the caller updates value after onSelect.
 */
@Composable
fun DebugEditWithPopup(
    value: String,
    list: List<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    label: String = "",
    item: @Composable ((String) -> Unit)? = null,
    onSelect: (String) -> Unit
) {
    // The open flag lives only in this composition and starts closed.
    var dropDownExpanded by remember { mutableStateOf(false) }

    val iconSelect = if (dropDownExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        DorvarioEditText(
            modifier = Modifier,
            value = value,
            label = label,
            onValueChange = {},
            trailingIcon = {
                Icon(
                    modifier = Modifier.clickable {
                        // Only the arrow icon opens the menu; tapping the text area does not.
                        dropDownExpanded = true
                    },
                    imageVector = iconSelect,
                    contentDescription = null,
                    tint = colorText
                )
            }
        )
        // A tap outside the menu or the back action calls onDismissRequest, which closes the menu
        // without selecting anything.
        DropdownMenu(
            expanded = dropDownExpanded,
            onDismissRequest = {
                dropDownExpanded = false
            },
            modifier = Modifier.background(colorBackground)
        ) {
            list.forEach {
                // A click first reports the entry through onSelect, then closes the menu.
                DropdownMenuItem(
                    onClick = {
                        onSelect(it)
                        dropDownExpanded = false
                    }
                ) {
                    // Each row's content comes from item; when item is null the rows are drawn
                    // empty but still respond to clicks.
                    item?.invoke(it)
                }
            }
        }
    }
}

// Draws a title whose font size shrinks by scaleFactor until the text fits the available box
// or the size drops below minFontSize.
@Composable
fun AutoSizableTextField(
    title: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 32.sp,
    maxLines: Int = 1,
    minFontSize: TextUnit,
    scaleFactor: Float = 0.95f
) {
    BoxWithConstraints(modifier = modifier) {
        // A plain local, not state. Each composition starts again from fontSize and shrinks within
        // the same pass, so nothing carries over between recompositions.
        var dynamicFontSize = fontSize

        // Whatever StringHelper.wordCount returns is raised to at least 1, so the line limit given
        // to Paragraph and Text is never 0. For example, two words with maxLines 3 allow two
        // lines.
        val currentWordCount = StringHelper.wordCount(title).coerceAtLeast(1)

        // Lays out the title with the current font size to measure it.
        @Composable
        fun calculateParagraph(): Paragraph = Paragraph(
            text = title,
            style = TextStyle(fontSize = dynamicFontSize, fontWeight = FontWeight.Bold),
            constraints = Constraints(maxWidth = constraints.maxWidth),
            density = LocalDensity.current,
            fontFamilyResolver = LocalFontFamilyResolver.current,
            maxLines = if (currentWordCount < maxLines) currentWordCount else maxLines
        )

        // Measures the title at the starting size before deciding whether to shrink.
        var paragraph = calculateParagraph()
        with(LocalDensity.current) {
            // Shrinks while the measured height exceeds the box or lines overflow. If the box
            // height is unbounded, only line overflow triggers. The minimum is checked before each
            // shrink, so the result can land one step below minFontSize. For example, with
            // fontSize 32sp, factor 0.95 and minimum 12sp, a size of 12.2sp passes the check and
            // becomes about 11.6sp; the next pass stops.
            while (paragraph.height.toDp() > maxHeight || paragraph.didExceedMaxLines) {
                if (dynamicFontSize < minFontSize) break
                dynamicFontSize *= scaleFactor
                paragraph = calculateParagraph()
            }
        }

        // Uses the same line limit as the measured paragraph, so Text wraps the way it was
        // measured.
        val visibleLines = when {
            currentWordCount < maxLines -> currentWordCount
            else -> maxLines
        }

        // Text gets no modifier and sizes to its content. Visible overflow lets text that still
        // does not fit at the minimum size draw past its bounds instead of being cut or
        // ellipsised.
        Text(
            text = title,
            color = colorText,
            fontSize = dynamicFontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            softWrap = true,
            maxLines = visibleLines
        )
    }
}
