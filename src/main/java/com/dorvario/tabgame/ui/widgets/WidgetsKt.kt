/*
 * Shared Compose building blocks: full-width spacers of fixed height, dividers drawn in the header
 * color, and a centered placeholder card for screens with nothing to show. EmptyView stacks a
 * tinted icon, the title and a localized message built from that same title, so callers supply
 * only an icon and a title. All colors come from the app theme constants.
 */
package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorSubtitle

@Composable
fun HorizontalSpacer10dp() {
    Spacer(modifier = Modifier
        .height(10.dp)
        .fillMaxWidth())
}

@Composable
fun HorizontalSpacer20dp() {
    Spacer(modifier = Modifier
        .height(20.dp)
        .fillMaxWidth())
}

@Composable
fun HorizontalDiv() {
    // Positional arguments after the named modifier fill Divider's color and then its thickness,
    // giving a 2 dp line in the header color.
    Divider(
        modifier = Modifier.fillMaxWidth(),
        colorHeader,
        2.dp
    )
}

@Composable
fun VerticalDivider() {
    // Filling the height and fixing the width at 2 dp makes the divider a vertical bar between
    // side-by-side content.
    Divider(
        modifier = Modifier.fillMaxHeight().width(2.dp),
        colorHeader
    )
}

@Composable
fun EmptyView(imageVector: ImageVector, title: String) {
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        shape = RoundedCornerShape(10.dp),
        backgroundColor = colorBackground,
        elevation = 4.dp,
    ) {
        // Centering in both directions keeps the icon and texts grouped in the middle of the
        // full-size card, whatever its height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon has a null description, so it carries no label for accessibility, and
            // FillBounds stretches it to the 80 dp square.
            Image(
                modifier = Modifier.size(80.dp),
                imageVector = imageVector,
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                colorFilter = ColorFilter.tint(colorSubtitle)
            )
            HeaderText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                text = title,
                overflow = TextOverflow.Ellipsis,
                color = colorSubtitle,
            )
            // The message is derived from the title, so a single string drives both lines, and it
            // is cut off after two lines.
            DescriptionsText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                text = LocalizationManager.menuDisabled(title),
                fontSize = 18.sp,
                color = colorSubtitle,
                maxLines = 2
            )
        }
    }
}
