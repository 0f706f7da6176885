package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault

/**
 * Stateless: the caller owns isChecked, and the switch only moves once the caller passes the new
 * value back.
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
        // weight(1f) gives the title all width the switch leaves, so long titles wrap instead of
        // pushing the switch out of the row.
        DescriptionsText(
            title,
            modifier = Modifier
                .weight(1f)
                .fillMaxSize()
                .align(Alignment.CenterVertically),
            color = textColor,
            fontSize = fontSize
        )

        // The thumb is colorTextDefault in both states, so the checked state shows only through
        // the track colour and alpha.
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

        // The box wraps the icon, so the circle is exactly the icon's 36dp.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(color, CircleShape)
        ) {
            // Padding is applied after size, so the glyph gets 36 - 2 * 8 = 20dp inside the
            // circle. It has no content description; the text below labels it.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.menu_qr),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .padding(8.dp),
                tint = colorIcon
            )
        }
        // The label uses the same colour as the circle behind the icon.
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
