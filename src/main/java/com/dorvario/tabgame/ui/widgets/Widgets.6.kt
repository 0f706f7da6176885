package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.isTablet
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnText

@Composable
fun DorvarioButton(
    modifier: Modifier = Modifier,
    title: String,
    color: Color = colorBtnPrimary,
    textColor: Color = colorBtnText,
    shape: Shape = CircleShape,
    buttonHeight: Dp = 36.dp,
    maxButtonHeight: Dp = 36.dp,
    fontSize: TextUnit = if (isTablet()) 18.sp else 16.sp,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // With both height defaults at 36.dp the height is fixed. The 2.dp content padding leaves the
    // horizontal inset to the spacers in the row.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(buttonHeight, maxButtonHeight),
        colors = ButtonDefaults.buttonColors(color),
        shape = shape,
        contentPadding = PaddingValues(2.dp),
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Without an icon, an 8.dp spacer gives the same inset as 4.dp on each side of an
            // icon.
            if (leadingIcon != null) {
                Spacer(Modifier.width(4.dp))
                leadingIcon()
                Spacer(Modifier.width(4.dp))
            } else {
                Spacer(Modifier.width(8.dp))
            }
        // The row aligns to the top, so the text centres itself vertically.
        Text(
            title,
            Modifier.align(Alignment.CenterVertically),
            color = textColor,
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

fun Modifier.badgeLayout() =
    this.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Keep the badge at least as wide as it is tall
        val width = maxOf(placeable.width, placeable.height)
        // Only the width is widened. The height is always the measured height.
        layout(width, placeable.height) {
            // Centres the content horizontally; an odd leftover goes to the right. For example, 11
            // wide and 16 tall gives width 16 and an offset of 2.
            placeable.place((width - placeable.width) / 2, 0)
        }
    }
