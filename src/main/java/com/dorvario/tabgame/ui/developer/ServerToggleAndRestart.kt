/*
 * Switch callback that flips the server choice in DebugManager, turns event-settings auto-update
 * back on and deletes the stored user token. It then relaunches the app at the splash screen and
 * finishes the developer screen.
 */
package com.dorvario.tabgame.ui.developer

import android.content.Intent

import com.dorvario.managers.DebugManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.ui.splash.SplashActivity

class ServerToggleAndRestart(private val activity: DeveloperActivity) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        DebugManager.toggleServer()
        DebugManager.setAllowToAutoUpdateEventSettings(true)
        UserManager.deleteToken()

        // Restart the app from the splash screen in a fresh task
        val intent = Intent(activity.applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Together, NEW_TASK and CLEAR_TASK clear the existing task, so the splash screen starts
        // as the task's only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
