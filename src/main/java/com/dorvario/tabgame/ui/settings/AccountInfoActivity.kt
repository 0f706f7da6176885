/*
 * Hosts the account screen in Compose: a toolbar whose back arrow calls onBackPressed, above
 * AccountInfoView on the default background. Logout runs logOutAndRestart at once. Delete first
 * opens ShowDeleteAccountRoutine and runs the same method only when that routine reports success.
 * A remembered flag holds whether the delete routine is open.
 */
package com.dorvario.tabgame.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.settings.ui.AccountInfoView
import com.dorvario.tabgame.ui.settings.ui.ShowDeleteAccountRoutine
import com.dorvario.tabgame.ui.splash.SplashActivity
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo

/**
 * The phone page of the account: log out, or delete the account; both end at the splash screen.
 */
class AccountInfoActivity : AbstractActivity() {

    /**
     * Builds the whole screen as Compose content, so there is no layout file to keep in step.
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

    @Composable
    fun ContentBody() {
        // This is plain remember, not rememberSaveable, so a configuration change such as rotation
        // recreates the activity with the routine closed.
        val showDeleteRoutine = remember { mutableStateOf(false) }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            DefaultBackground()
            AccountInfoView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp),
                onLogout = { logOutAndRestart() },
                onDeleteAccount = { showDeleteRoutine.value = true }
            )
        }
        // The routine is composed after the Box, so it is laid out on top of the page. Closing it
        // sets the flag back to false, which removes it.
        if (showDeleteRoutine.value) {
            ShowDeleteAccountRoutine(
                onClose = { showDeleteRoutine.value = false },
                onSuccess = { logOutAndRestart() }
            )
        }
    }

    /**
     * Both logout and a successful delete end here, and the user is logged out before the splash
     * activity is started.
     */
    private fun logOutAndRestart() {
        UserManager.logOutUser()
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // CLEAR_TASK with NEW_TASK empties the whole task, so back from the splash cannot return
        // to this screen or any earlier one; finish also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
