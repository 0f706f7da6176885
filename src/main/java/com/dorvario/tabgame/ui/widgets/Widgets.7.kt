package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.isTablet
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import com.dorvario.tabgame.ui.theme.colorTextDefault

/**
 * Each platform target must supply an actual implementation of these three expect declarations
 * with matching signatures.
 */
@Composable expect fun NamedButton(title: String, color: Color?, modifier: Modifier, callback: () -> Unit): Unit
@Composable expect fun NamedCheckbox(title: String, boxColor: Color, modifier: Modifier, callback: (Boolean) -> Unit): Unit
@Composable expect fun GameScreen(state: GameScreenVmState, modifier: Modifier, callback: (Int) -> Unit): Unit

@Composable
fun DorvarioBorderedButton(
    title: String,
    fontSize: TextUnit = if (isTablet()) 16.sp else 16.sp,
    maxLines: Int = 1,
    buttonHeight: Dp = 36.dp,
    maxButtonHeight: Dp = 64.dp,
    onClick: () -> Unit
) {
    // Height is only bounded between 36dp and 64dp, so with maxLines above 1 the button can grow
    // to fit wrapped text before the ellipsis cuts it off.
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
        // The text fills the button width so that center alignment applies across the whole
        // button, not just the text's own width.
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
    modifier: Modifier,
    color: Color = colorFooterIconSelected
) {
    Box(modifier) {
        // The column fills the caller's box and stacks from the bottom. The indicator's 16dp
        // padding plus the 16dp spacer leave it 32dp above the bottom edge.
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
    // Gives a 6dp-tall, full-width gap between items stacked in a column.
    Spacer(Modifier.height(6.dp).fillMaxWidth())
}
