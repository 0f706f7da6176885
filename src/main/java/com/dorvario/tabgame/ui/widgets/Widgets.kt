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
import com.dorvario.tabgame.ui.theme.ColorLinkTextDefault
import com.dorvario.tabgame.ui.theme.ColorText

/**
 * The default size is picked on every call from isTablet(). With unlimited maxLines the text wraps
 * fully, so the ellipsis only appears once a caller lowers maxLines or bounds the height.
 */
@Composable
fun HeaderText(
    modifier: Modifier = Modifier.fillMaxWidth(),
    title: String,
    textColor: Color = ColorText,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    fontSize: TextUnit = if (isTablet()) 26.sp else 20.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    textStyle: TextStyle = LocalTextStyle.current
) {
    // The explicit color, fontSize and fontWeight win over the same fields of textStyle, which
    // then only supplies other attributes such as font family or line height.
    Text(
        text = title,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = textStyle
    )
}

@Composable
fun DescriptionsText(
    title: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    textColor: Color = ColorText,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    fontSize: TextUnit = if (isTablet()) 16.sp else 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textStyle: TextStyle = LocalTextStyle.current
) {
    Text(
        text = title,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = textStyle
    )
}

/**
 * Unlike the other two, the default modifier does not fill the width, so the link only takes the
 * width of its text. Alignment, line limit and overflow come from the DescriptionsText defaults.
 */
@Composable
fun LinkTextView(
    modifier: Modifier = Modifier,
    title: String,
    fontSize: TextUnit = if (isTablet()) 16.sp else 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textStyle: TextStyle = LocalTextStyle.current
) {
    DescriptionsText(
        title = title,
        modifier = modifier,
        textColor = ColorLinkTextDefault,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textStyle = textStyle
    )
}
