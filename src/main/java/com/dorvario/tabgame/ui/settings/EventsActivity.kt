/*
 * Shows the events screen: a themed Scaffold with a back-arrow toolbar above a full-screen body
 * that stacks a default background under EventsView. The activity-scoped EventViewModel is passed
 * down to EventsView, which does the event-specific rendering.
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
import androidx.activity.viewModels
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.settings.ui.EventsView
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo
import com.dorvario.tabgame.viewmodels.EventViewModel

class EventsActivity : AbstractActivity() {

    /**
     * viewModels() creates the model lazily on first access and scopes it to this activity, so the
     * same instance survives configuration changes.
     */
    private val mEventViewModel: EventViewModel by viewModels()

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

    @Composable
    fun ContentBody() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Box draws children in declaration order, so the background must come first to sit
            // beneath EventsView.
            DefaultBackground()

            // Insets the list 16dp on the sides and bottom, but only 10dp from the top.
            EventsView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp),
                mEventViewModel = mEventViewModel,
            )


        }
    }
}
