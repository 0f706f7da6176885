/*
 * Shows the gadgets screen inside a full-size box painted with the background color. The event
 * background is drawn first. The result of EventManager.gadgetsAllowed(), read when the screen
 * composes, then picks what goes on top: a header plus the gadget list, or an empty-state view.
 * The view model is not read here; it is only passed on to GadgetsView.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.widgets.EmptyView
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.GadgetViewModel

@Composable
fun GadgetsScreen(
    gadgetViewModel: GadgetViewModel
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground),
        contentAlignment = Alignment.Center
    ) {
        // Drawn before the branch so that the Box stacks the chosen content above it.
        EventBackground()
        if (EventManager.gadgetsAllowed()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header text uses the same color as the box background.
                HeaderText(
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                    text = LocalizationManager.menuGadgets(),
                    color = colorBackground
                )
                GadgetsView(gadgetViewModel, true) {}
            }
        } else {
            // Reuses the gadgets menu icon and title, so the empty state names the same section as
            // the header.
            EmptyView(imageVector = ImageVector.vectorResource(R.drawable.menu_gadgets), title = LocalizationManager.menuGadgets())
        }
    }
}
