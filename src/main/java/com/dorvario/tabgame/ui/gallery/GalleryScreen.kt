/*
 * Draws the gallery screen as a full-size box with the theme background color and an event
 * background layer. On top it shows either a header over a rounded card or, when the gallery is
 * not allowed, an empty-state view. EventManager.isGalleryAllowed() picks the branch, and both
 * branches take their title from LocalizationManager.menuGallery().
 */
package com.dorvario.tabgame.ui.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.EmptyView
import com.dorvario.tabgame.ui.widgets.HeaderText

@Composable
fun GalleryScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorBackground),
        contentAlignment = Alignment.Center,
    ) {
        // EventBackground is the Box's first child, so it is drawn beneath whichever branch
        // follows.
        EventBackground()

        // The check's result is read during composition and is not kept in Compose state by this
        // function.
        if (EventManager.isGalleryAllowed()) {
            Column(
                modifier = Modifier
                    .padding(6.dp)
                    .setWidth()
                    .setHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderText(
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                    text = LocalizationManager.menuGallery(),
                    color = colorBackground,
                )

                // The card fills the height the column leaves below the header, inset 10 dp on
                // every side, with 10 dp corners and 4 dp elevation.
                Card(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(10.dp),
                    shape = RoundedCornerShape(10.dp),
                    backgroundColor = colorBackground,
                    elevation = 4.dp
                ) {

                }
            }
        } else {
            // Replaces both the header and the card, reusing the gallery drawable and the same
            // localized title.
            EmptyView(
                imageVector = ImageVector.vectorResource(id = R.drawable.menu_gallery),
                title = LocalizationManager.menuGallery(),
            )
        }
    }
}
