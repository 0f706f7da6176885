package com.dorvario.tabgame.ui.toolbars

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * The settings toolbar on tablets: back arrow and logo as on the other secondary screens, and a
 * settings button at the end that switches between pages beside the menu (true) and pages as
 * screens of their own (false), reported through onSettingsClicked.
 */
@Composable
fun ToolbarViewForTablet(
    backgroundColor: Color,
    iconColor: Color,
    onSettingsClicked: (Boolean) -> Unit,
    onBackPress: () -> Unit
) {
    val showInSameView = remember { mutableStateOf(true) }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(backgroundColor)
    ) {
        ToolbarWithBackArrowAndLogoContent(this, iconColor, onBackPress)()
        val settingsRef = createRef()
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = "settings",
            tint = iconColor,
            modifier = Modifier
                .padding(4.dp)
                .size(32.dp)
                .constrainAs(settingsRef) {
                    end.linkTo(parent.end, 8.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .clickable {
                    showInSameView.value = !showInSameView.value
                    onSettingsClicked(showInSameView.value)
                }
        )
    }
}
