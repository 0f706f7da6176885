package com.dorvario.tabgame.ui.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithDefaultBranding
import com.dorvario.tabgame.ui.events.EasyEventSelectionActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.viewmodels.SplashEffect
import com.dorvario.tabgame.viewmodels.SplashViewModel

class SplashActivity : AbstractActivity() {

	private val splashViewModel: SplashViewModel by viewModels()
	/**
	 * Stays null until a dialog effect supplies it; invoking it while null does nothing.
	 */
	var onUserNameReceived: ((String) -> Unit)? = null

	override fun onCreate(savedInstanceState: Bundle?) {

		super.onCreate(savedInstanceState)

		setContent {

			var showPrivacyPolicy by remember { mutableStateOf(false) }
			var showAnonymousPlayerDialog by remember { mutableStateOf(false) }

			TabGameTheme {
				if (showPrivacyPolicy) {
					ShowPrivacyPolicyDialog { splashViewModel.onPrivacyAccepted(); showPrivacyPolicy = false }
				}

				if (showAnonymousPlayerDialog) {
					val loginWithoutRegistration = LocalizationManager.loginWithoutRegistration()
					val demoQuestion = LocalizationManager.demoQuestion()
					val registerUsername = LocalizationManager.registerUsername()

					ShowPopUpWithDefaultBranding(
						loginWithoutRegistration,
						demoQuestion,
						registerUsername,
						R.drawable.guest,
						onDismiss = { showAnonymousPlayerDialog = false },
						onUserNameReceived = {
							onUserNameReceived?.invoke(it)
							showAnonymousPlayerDialog = false
						}
					)
				}

				// The splash animation variant is chosen per build via a resource value
				when (resources.getInteger(R.integer.splashType)) {
					1 -> SplashProgress()
					2 -> SplashProgress2()
					else -> SplashProgress3()
				}
			}

			observeStates()
			// These lambdas capture the remembered flags, letting effects from the view model open
			// the dialogs.
			observeEffect( { showPrivacyPolicy = true },  { showAnonymousPlayerDialog = true})
		}
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		Log.e("Splash", "---onNewIntent: ${getQrCheckInAtStart()}")
	}
	override fun onResume() {
		super.onResume()
		splashViewModel.onResume()
	}

	override fun onPause() {
		super.onPause()
		splashViewModel.onPause()
	}

	private fun getQrCheckInAtStart(): String {
		// A missing intent or missing data yields an empty string, never null.
		val QR_data = (intent?.data ?: "").toString()
		Log.d("Splash", "QR_data: $QR_data")
		return QR_data
	}

	private fun observeStates() = lifecycleScope.launchWhenStarted {
		splashViewModel.state.collect {
			Log.d("Splash", "SplashState updated")
		}
	}


	/**
	 * launchWhenStarted pauses collection while the activity is below STARTED, so navigation and
	 * dialogs are not triggered in the background.
	 */
	private fun observeEffect(onShowPrivacyPolicy: () -> Unit, onShowAnonymousPlayerDialog: () -> Unit ) = lifecycleScope.launchWhenStarted {
		splashViewModel.effect.collect { effect ->

			Log.d("Splash", "Splash observeEffect ${effect::class.simpleName}")

			when (effect) {
				is SplashEffect.OnCheckQrFromAppStart -> { splashViewModel.onCheckQrAppStart(getQrCheckInAtStart())}
				is SplashEffect.OnGoToMainView -> {
					Log.d("Splash", "OnGoToMainView")
					val intent = when {
						UserManager.isLoggedIn -> {
							when {
								// A logged-in user with no event data and no scanned QR code picks
								// an event first; any other logged-in user goes straight to event
								// loading.
								!EventManager.hasEventData() && SettingsManager.scannedDorvarioQR == null -> Intent(this@SplashActivity, EasyEventSelectionActivity::class.java)
								else -> {
									Intent(this@SplashActivity, EventLoadingActivity::class.java)
								}
							}
						}
						else -> Intent(this@SplashActivity, LoginActivity::class.java)
					}
					startActivity(intent)
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					finish()
				}
				is SplashEffect.OnShowAnonymousPlayerDialog -> {
					Log.d("Splash", " OnShowAnonymousPlayerDialog")
					// Stored before the dialog opens, because the dialog's username callback
					// forwards to this field rather than to the effect itself.
					onUserNameReceived = effect.onUserNameReceived
					onShowAnonymousPlayerDialog()
				}

				is SplashEffect.OnShowPrivacyDialog -> { onShowPrivacyPolicy() }
			}
		}
	}
}
