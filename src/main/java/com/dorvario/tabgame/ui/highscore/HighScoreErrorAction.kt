/*
 * Callback for an error in the high score state. If the current HighScoreState message equals the
 * localized invalid-credentials code, it opens LoginActivity in a fresh task. In both cases it
 * then clears the high score state on the view model.
 */
package com.dorvario.tabgame.ui.highscore

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.viewmodels.HighScoreViewModel

class HighScoreErrorAction(
    private val context: Context,
    private val highScoreViewModel: HighScoreViewModel,
    private val highScoreStateDelegate: State<HighScoreViewModel.HighScoreState>
) : Function0<Unit> {
    public override fun invoke() {
        // The state is read at call time, so the message checked is the one current when the
        // callback runs.
        if (highScoreStateDelegate.value.message == LocalizationManager.errorCodeInvalidCredentials()) {
            val loginIntent = Intent(
                context,
                LoginActivity::class.java
            )
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

            ContextCompat.startActivity(
                context,
                loginIntent,
                null
            )
        }

        // This runs after the login launch as well, so the error state is cleared on either
        // branch.
        highScoreViewModel.clearHighScoreStateState()
    }
}
