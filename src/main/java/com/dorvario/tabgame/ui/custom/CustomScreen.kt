/*
 * Renders the page for one of three custom menu entries, reading the title and formatted content
 * for CUSTOM1, CUSTOM2 or CUSTOM3 from EventManager. CustomScreen shows the content inline under
 * its own header, and ShowCustomContentDialog shows the same CustomView in a dialog with a close
 * button. Both paths end in WebPageScreen. Any other Menu value maps to an empty title and empty
 * content.
 */
package com.dorvario.tabgame.ui.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.menu.Menu
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.EmptyView
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.WebPageScreen

@Composable
fun CustomScreen(menu: Menu) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorBackground), contentAlignment = Alignment.Center
    ) {
        // EventBackground is the Box's first child, so everything after it draws on top of it.
        EventBackground()

        // Any menu other than the three custom entries yields "", which leads to the empty-state
        // view below.
        val customTitle = when (menu) {
            Menu.CUSTOM1 -> EventManager.customTitle1
            Menu.CUSTOM2 -> EventManager.customTitle2
            Menu.CUSTOM3 -> EventManager.customTitle3
            else -> ""
        }

        // A blank title, whether empty or whitespace only, skips the content entirely. For
        // example, a title of "  " shows EmptyView.
        if (customTitle.isNotBlank()) {
            Column(
                modifier = Modifier.padding(6.dp).setWidth().setHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderText(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    text = customTitle,
                    color = colorBackground
                )

                // No onClose is passed, so CustomView draws no header row and the HeaderText above
                // is the only title.
                CustomView(menu = menu)
            }
        } else {
            // The empty state pairs the custom page drawable with a localized menu option label.
            EmptyView(
                imageVector = ImageVector.vectorResource(id = R.drawable.menu_custom_page),
                title = LocalizationManager.menuOption()
            )
        }
    }
}

@Composable
fun ShowCustomContentDialog(menu: Menu, onClose: () -> Unit) {
    // With usePlatformDefaultWidth = false, the content's setWidth and setHeight decide the size
    // instead of the platform's default dialog width. A dismiss request, such as back or a tap
    // outside, calls the same onClose as the close icon.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Passing onClose makes CustomView draw its header row with the close icon.
        CustomView(menu, onClose)
    }
}

/**
 * onClose defaults to null, and a null value hides the header row.
 */
@Composable
fun CustomView(menu: Menu, onClose: (() -> Unit)? = null) {
    // This holds the content for whichever of the three custom menus is passed, not only CUSTOM1.
    // Other menus give "".
    val customContent1Formatted = when (menu) {
        Menu.CUSTOM1 -> EventManager.customContent1Formatted
        Menu.CUSTOM2 -> EventManager.customContent2Formatted
        Menu.CUSTOM3 -> EventManager.customContent3Formatted
        else -> ""
    }

    // Padding is applied before clip and background, so the 10dp margin stays outside the rounded,
    // filled panel.
    Column(
        modifier = Modifier.setHeight().setWidth()
            .padding(10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(color = colorBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header with a close button is only shown when the view can be closed
        onClose?.let {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorHeader)
                    .padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This repeats the title lookup in CustomScreen. In the dialog a blank title shows
                // an empty header, not the empty-state view.
                val customTitle = when (menu) {
                    Menu.CUSTOM1 -> EventManager.customTitle1
                    Menu.CUSTOM2 -> EventManager.customTitle2
                    Menu.CUSTOM3 -> EventManager.customTitle3
                    else -> ""
                }

                // weight(1F) gives the title the width left over by the icon, which keeps the icon
                // at the end of the row.
                HeaderText(
                    modifier = Modifier.weight(1F).padding(10.dp),
                    text = customTitle,
                    color = colorFooterIcon,
                    textAlign = TextAlign.Start,
                    fontSize = 24.sp
                )

                // The icon carries the click handler itself. Its empty contentDescription gives
                // accessibility services no label.
                Icon(
                    imageVector = Icons.Filled.Cancel,
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(40.dp)
                        .clickable(onClick = onClose),
                    tint = colorFooterIcon
                )
            }
        }

        // The same content string is rendered whether the view is inline or in the dialog.
        WebPageScreen(urlToRender = customContent1Formatted)
    }
}
