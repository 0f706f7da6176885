/*
 * Hosts the Pack & Go page in Compose: a toolbar whose back arrow calls onBackPressed, and below
 * it PackAndGoView on the default background. The screen holds no state of its own, so whatever
 * the page shows and does lives in PackAndGoView.
 */
package com.dorvario.tabgame.ui.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.settings.ui.PackAndGoView
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo

/**
 * The phone page of Pack & Go: downloads the event's offline media.
 */
class PackAndGoActivity : AbstractActivity() {

    /**
     * Builds the screen as Compose content inside the app theme, with the same back-arrow toolbar
     * as the account screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TabGameTheme {
                Scaffold(
                    topBar = {
                        ToolbarWithBackArrowAndLogo(colorHeaderFooterDefault, colorFooterIconDefault) { onBackPressed() }
                    },
                ) {
                    ContentBody()
                }
            }
        }
    }

    /**
     * The background is drawn first in the Box so the padded view sits above it, with 16 dp at the
     * sides and bottom and 10 dp under the toolbar.
     */
    @Composable
    fun ContentBody() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            DefaultBackground()
            PackAndGoView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp)
            )
        }
    }
}
