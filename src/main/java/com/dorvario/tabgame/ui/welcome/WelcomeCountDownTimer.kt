/*
 * A five-second timer whose completion marks the welcome dialog shown, then runs onStart.
 */
package com.dorvario.tabgame.ui.welcome

import android.os.CountDownTimer

import com.dorvario.managers.EventManager

class WelcomeCountDownTimer(private val onStart: () -> Unit) :
    CountDownTimer(5000L, 5000L) {
    /**
     * The flag is set before onStart so that the ACTION_UP reaching WelcomeSubmitListener
     * afterwards sees it and skips submission.
     */
    override fun onFinish() {
        EventManager.didShowWelcomeDialog = true
        onStart()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
