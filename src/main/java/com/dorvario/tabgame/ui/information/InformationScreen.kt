/*
 * Builds a full-screen information page that shows the event description inside a card. A
 * background-colored Box holds EventBackground underneath a centered Column. The Column shows a
 * localized header above a rounded, elevated card. The card's content comes from EventManager's
 * Base64-formatted description, which is passed to WebPageScreen as its URL.
 */
package com.dorvario.tabgame.ui.information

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
import androidx.compose.ui.unit.dp

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.WebPageScreen

@Composable
fun InformationScreen() {
    // The Box centers its children, so the Column is placed in the middle of the screen at the
    // size set by setWidth and setHeight.
    Box(modifier = Modifier.fillMaxSize().background(colorBackground), contentAlignment = Alignment.Center) {
        // EventBackground is emitted before the Column, so it is drawn behind the header and card.
        EventBackground()
        Column(
            modifier = Modifier.padding(6.dp).setWidth().setHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HeaderText(Modifier.padding(start = 10.dp ,end = 10.dp), text = LocalizationManager.menuInformation(), color = colorBackground)
            Card (
                modifier = Modifier.fillMaxSize().padding(10.dp),
                shape = RoundedCornerShape(10.dp),
                backgroundColor = colorBackground,
                elevation = 4.dp,
            ) {
                // The encoded description string is handed over as urlToRender rather than as a
                // web address.
                WebPageScreen(urlToRender = EventManager.getEventDescriptionBase64Formatted())
            }
        }
    }
}
