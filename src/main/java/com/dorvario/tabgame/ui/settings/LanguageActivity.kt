/*
 * Builds a Compose screen: onCreate sets content wrapped in TabGameTheme, using a Scaffold whose
 * top bar is a toolbar with a back arrow and logo and whose body is ContentBody. The toolbar's
 * back callback routes to the activity's onBackPressed. ContentBody layers a default background
 * under a LanguageView inside a full-size, centered Box.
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
import com.dorvario.tabgame.ui.settings.ui.LanguageView
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo

class LanguageActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base activity's setup runs before any Compose content is set.
        super.onCreate(savedInstanceState)
        setContent {
            TabGameTheme {
                Scaffold(
                    topBar = {
                        ToolbarWithBackArrowAndLogo(
                            backgroundColor = colorHeaderFooterDefault,
                            iconColor = colorFooterIconDefault,
                            onBack = { onBackPressed() }
                        )
                    },
                    content = {
                        ContentBody()
                    }
                )
            }
        }
    }

    @Composable
    fun ContentBody() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Box draws its children in order, so the background comes first and sits behind the
            // language view.
            DefaultBackground()
            // The padding is uneven: 16dp at start, end and bottom, but only 10dp at the top.
            LanguageView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp)
            )
        }
    }
}
