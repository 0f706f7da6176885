/*
 * Shows the privacy policy screen. onCreate installs a Compose tree themed by TabGameTheme, whose
 * Scaffold puts a back-arrow toolbar on top and ContentBody below, where the policy view is drawn
 * over the default background.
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
import com.dorvario.tabgame.ui.settings.ui.PrivacyPolicyView
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo

class PrivacyPolicyActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base activity's setup is done before the Compose
        // content becomes the window's content.
        setContent {
            TabGameTheme {
                // The toolbar's back arrow calls onBackPressed, so tapping it acts like the system
                // back action.
                Scaffold(
                    topBar = {
                        ToolbarWithBackArrowAndLogo(
                            colorHeaderFooterDefault,
                            colorFooterIconDefault,
                            onBack = { onBackPressed() })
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
            contentAlignment = Alignment.Center
        ) {
            // Box stacks its children in order, so the background is drawn first and the policy
            // view on top of it.
            DefaultBackground()
            // Insets are 16dp on the left, right and bottom, and 10dp on top.
            PrivacyPolicyView(Modifier.fillMaxSize().padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom = 16.dp))

        }
    }


}
