/*
 * Callback for an error in the compare-statistic state. It reads the current CompareStatisticState
 * message when invoked. If that message equals the localized invalid-credentials code, it launches
 * LoginActivity in a new task. In every case it then resets the statistic state on the view model.
 */
package com.dorvario.tabgame.ui.highscore

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.viewmodels.CompareStatisticState
import com.dorvario.tabgame.viewmodels.StatisticViewModel

class HighScoreCompareErrorAction(
    private val context: Context,
    private val statisticViewModel: StatisticViewModel,
    private val compareStateDelegate: State<CompareStatisticState>
) : Function0<Unit> {
    public override fun invoke() {
        if (compareStateDelegate.value.message == LocalizationManager.errorCodeInvalidCredentials()) {
            val loginIntent = Intent(
                context,
                LoginActivity::class.java
            )
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // CLEAR_TASK only works together with NEW_TASK. Used together, they discard the
            // existing task so Back cannot return to this screen.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

            ContextCompat.startActivity(
                context,
                loginIntent,
                null
            )
        }

        statisticViewModel.resetStatisticState()
    }
}
