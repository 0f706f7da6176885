/*
 * Shows a splash layout chosen per build while SplashViewModel decides where the user goes next,
 * then opens the login, event-selection or event-loading screen. The activity passes resume and
 * pause to the view model and collects its effect flow while started. Effects either ask for the
 * launch intent's QR data, open the privacy dialog, open the anonymous player dialog, or navigate.
 * Compose flags set by the effect callbacks decide which dialog is composed. Closing a dialog
 * reports back through onPrivacyAccepted or the stored name callback.
 */
package com.dorvario.tabgame.ui.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconSelectedDefault
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.ProgressBar
import com.dorvario.tabgame.ui.widgets.WebPageScreenLoadFromAsset
import java.io.IOException

class SplashActivity : AbstractActivity() {

	private val splashViewModel: SplashViewModel by viewModels()
	/**
	 * Filled from the OnShowAnonymousPlayerDialog effect and invoked with the entered name on
	 * submit. While it is still null, submitting only closes the dialog.
	 */
	var onUserNameReceived: ((String) -> Unit)? = null

	override fun onCreate(savedInstanceState: Bundle?) {

		super.onCreate(savedInstanceState)

		setContent {

			var showPrivacyPolicy by remember { mutableStateOf(false) }
			var showAnonymousPlayerDialog by remember { mutableStateOf(false) }

			TabGameTheme {
				if (showPrivacyPolicy) {
					// The view model is told about acceptance before the flag is cleared, and
					// clearing the flag removes the dialog from composition.
					ShowPrivacyPolicyDialog { splashViewModel.onPrivacyAccepted(); showPrivacyPolicy = false }
				}

				if (showAnonymousPlayerDialog) {
					// These strings are read again on every recomposition while the dialog is
					// visible.
					val loginWithoutRegistration = LocalizationManager.loginWithoutRegistration()
					val demoQuestion = LocalizationManager.demoQuestion()
					val registerUsername = LocalizationManager.registerUsername()

					ShowPopUpWithDefaultBranding(
						loginWithoutRegistration,
						demoQuestion,
						registerUsername,
						R.drawable.guest,
						onDismiss = { showAnonymousPlayerDialog = false },
						onSubmit = {
							onUserNameReceived?.invoke(it)
							showAnonymousPlayerDialog = false
						}
					)
				}

				// The splash animation variant is chosen per build via a resource value
				when (resources.getInteger(R.integer.splashType)) {
					// A resource value of 1 shows background and progress bar only, and 2 adds a
					// centred logo. Any other value shows the header layout.
					1 -> SplashProgress()
					2 -> SplashProgress2()
					else -> SplashProgress3()
				}
			}

			// With a Unit key this runs once when the content enters composition. The lambdas
			// capture the state setters, so effects arriving from the flow can open dialogs.
			LaunchedEffect(Unit) {
				observeStates()
				observeEffect( { showPrivacyPolicy = true },  { showAnonymousPlayerDialog = true})
			}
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
		// A null intent or missing data URI gives an empty string, so a plain launcher start
		// yields "".
		val QR_data = (intent?.data ?: "").toString()
		Log.d("Splash", "QR_data: $QR_data")
		return QR_data
	}

	/**
	 * Collection pauses while the activity is below STARTED. State updates are only logged.
	 */
	private fun observeStates() = lifecycleScope.launchWhenStarted {
		splashViewModel.state.collect {
			Log.d("Splash", "SplashState updated")
		}
	}


	/**
	 * Each effect is handled in arrival order on the lifecycle scope. The callbacks come from the
	 * composition, so this must be started from inside setContent.
	 */
	private fun observeEffect(onShowPrivacyPolicy: () -> Unit, onShowAnonymousPlayerDialog: () -> Unit ) = lifecycleScope.launchWhenStarted {
		splashViewModel.effect.collect { effect ->

			Log.d("Splash", "Splash observeEffect ${effect::class.simpleName}")

			when (effect) {
				is SplashEffect.OnCheckQrFromAppStart -> { splashViewModel.onCheckQrAppStart(getQrCheckInAtStart())}
				is SplashEffect.OnGoToMainView -> {
					Log.d("Splash", "OnGoToMainView")
					// A logged-in user with no event data and no scanned QR goes to
					// EasyEventSelectionActivity. A logged-in user with either one goes to
					// EventLoadingActivity. Anyone not logged in goes to LoginActivity. For
					// example, isLoggedIn true, hasEventData false and scannedDorvarioQR non-null
					// picks EventLoadingActivity.
					val intent = when {
						UserManager.isLoggedIn() -> {
							when {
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
					// The callback is stored before the flag is flipped, so the dialog's submit
					// already sees it.
					onUserNameReceived = effect.onUserNameReceived
					onShowAnonymousPlayerDialog()
				}

				is SplashEffect.OnShowPrivacyDialog -> { onShowPrivacyPolicy() }
			}
		}
	}
}

private const val LOG_TAG = "Splash"

@Composable
fun SplashProgress() {
    // The background is cropped to cover the whole area, and the progress bar is drawn after it,
    // on top.
    Image(
        painter = painterResource(R.drawable.splash_bg),
        modifier = Modifier.fillMaxSize(),
        contentDescription = null,
        contentScale = ContentScale.Crop
    )
    ProgressBar(color = colorFooterIconSelectedDefault)
}

@Composable
fun SplashProgress2() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Inside the centring Box, the cropped background fills the screen. The logo, unscaled
        // unless too large, and the progress bar are centred over it.
        Image(
            painter = painterResource(R.drawable.splash_bg),
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Image(
            painter = painterResource(R.drawable.splash_logo),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
        )
        ProgressBar(color = colorFooterIconSelectedDefault)
    }
}

@Composable
fun SplashProgress3() {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.splash_bg),
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header image's height is a fraction of the column's height limit and its width
            // follows from its aspect ratio. The spacer below pushes the logo and progress bar
            // further down.
            Image(
                painter = painterResource(R.drawable.splash_header),
                modifier = Modifier.fillMaxHeight(0.45f),
                contentDescription = null,
                contentScale = ContentScale.FillHeight,
            )
            Spacer(modifier = Modifier.fillMaxHeight(0.4f))
            Image(
                painter = painterResource(R.drawable.splash_logo),
                contentDescription = null,
                contentScale = ContentScale.Inside,
            )
            ProgressBar(color = colorFooterIconSelectedDefault)
        }

    }
}

@Composable
fun ShowPrivacyPolicyDialog(onOk: () -> Unit) {
    // Back presses and outside taps are disabled and onDismissRequest does nothing, so the accept
    // button is the only way to close the dialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Column(
            modifier = Modifier
                .setWidth()
                .padding(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackgroundDefault),
            horizontalAlignment = Alignment.Start
        ) {
            val context = LocalContext.current
            // The file name comes from the language id; for example, "de" gives
            // privacy_policy_de.html.
            var assetsUrl = "file:///android_asset/privacy_policy_${LocalizationManager.langId()}.html"
            // Fall back to the English policy when none exists for the current language
            try {
                // Lists the root of the assets folder and compares only the file-name part of the
                // URL against it.
                val list = context.assets.list("")?.toMutableList() ?: mutableListOf()
                if (!list.contains(assetsUrl.substringAfterLast("/"))) {
                    assetsUrl = "file:///android_asset/privacy_policy_en.html"
                }
            } catch (e: IOException) {
                // On an IOException the language-specific URL is kept unchanged.
                e.printStackTrace()
            }
            // The weight gives the page all height left over after the button, so the button stays
            // visible under long policies.
            WebPageScreenLoadFromAsset(
                urlToRender = assetsUrl,
                modifier = Modifier.weight(1f)
            )
            DorvarioButton(modifier = Modifier
                .align(Alignment.End)
                .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 10.dp),
                onClick = { onOk() },
                text = LocalizationManager.accept(),
                containerColor = colorBtnPrimaryDefault,
                contentColor = colorBtnTextDefault
            )
        }
    }
}
