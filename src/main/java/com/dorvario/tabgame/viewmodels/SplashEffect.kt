/*
 * One-off actions the splash screen triggers. The anonymous player dialog carries a callback that
 * receives the entered user name.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEffect

sealed class SplashEffect : BaseEffect() {

  object OnShowPrivacyDialog : SplashEffect()

  object OnCheckQrFromAppStart : SplashEffect()

  data class OnShowAnonymousPlayerDialog(val onUserNameReceived: (String) -> Unit) : SplashEffect()

  object OnGoToMainView : SplashEffect()
}
