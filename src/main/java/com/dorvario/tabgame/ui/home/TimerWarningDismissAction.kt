package com.dorvario.tabgame.ui.home

/**
 * It holds no state, so one shared object serves every timer-warning dialog.
 */
object TimerWarningDismissAction: () -> Unit {
    override fun invoke() {
        // dismissing the timer warning needs no further action
    }
}
