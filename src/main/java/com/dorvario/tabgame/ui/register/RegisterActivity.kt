package com.dorvario.tabgame.ui.register

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsgWithoutBranding
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo
import com.dorvario.tabgame.viewmodels.RegisterViewModel

class RegisterActivity : AbstractActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        setContent {
            TabGameTheme {
                // Each recomposition creates a new lazy delegate, but it resolves the same
                // activity-scoped view model, so the register state survives recomposition and
                // configuration changes.
                val mRegisterViewModel by viewModels<RegisterViewModel>()

                //region handle error or success of the register request
                val registerResponse by mRegisterViewModel.registerState.collectAsState()
                // The new-task and clear-task flags empty the back stack, so Back cannot return
                // here after a successful registration. The register state is reset only after the
                // animation ends and LoginActivity is started.
                if (registerResponse.isSuccessResponse()) {
                    ShowMsgWithoutBranding(
                        msg = LocalizationManager.registerMsgOk(),
                        iconResId = R.drawable.correct_badge,
                        onVerifyAnimationEnd = {
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                            mRegisterViewModel.clearRegisterState()
                        }
                    )
                }
                else if (registerResponse.isError()) {
                    // Resetting the state when the animation ends stops this branch from
                    // re-showing the error message on each recomposition, so the user can try
                    // again.
                    ShowMsgWithoutBranding(
                        msg = registerResponse.message,
                        iconResId = R.drawable.error,
                        onVerifyAnimationEnd = {
                            mRegisterViewModel.clearRegisterState()
                        }
                    )
                }
                //endregion

                Scaffold( topBar = {
                    ToolbarWithBackArrowAndLogo(
                        backgroundColor = colorHeaderFooterDefault,
                        iconTintColor = colorFooterIconDefault,
                        onBack = { onBackPressed() }
                    )
                }) {
                    ContentBody(mRegisterViewModel)
                }
            }
        }


	}


}
