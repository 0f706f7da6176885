/*
 * Draws a tappable row with a text-to-speech icon followed by a single line of text from
 * LocalizationManager.readText(). A short tap and a long press on the row call two separate
 * callbacks from the caller. Both the icon and the text are tinted black.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.widgets.DescriptionsText

/**
 * combinedClickable needs this opt-in, and it is what lets one row tell a tap apart from a long
 * press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TaskDetailTts(
    modifier: Modifier = Modifier,
    onLongClick: () -> Unit,
    onClick: () -> Unit
) {
    // The click handlers sit on the whole row, so tapping either the icon or the text starts the
    // same callbacks.
    Row(
        modifier = modifier.combinedClickable(
            onLongClick = onLongClick,
            onClick = onClick
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The end padding is applied inside the 24dp size, so the drawn icon is 20dp wide.
        Icon(
            painter = painterResource(R.drawable.menu_tts),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(end = 4.dp),
            tint = colorBlack
        )

        // With maxLines = 1 the label cannot wrap, so the row stays at icon height, and vertical
        // centering lines the text up with the icon.
        DescriptionsText(
            LocalizationManager.readText(),
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp)
                .align(Alignment.CenterVertically),
            color = colorBlack,
            textAlign = TextAlign.Start,
            maxLines = 1,
            fontSize = 12.sp,
        )
    }
}
