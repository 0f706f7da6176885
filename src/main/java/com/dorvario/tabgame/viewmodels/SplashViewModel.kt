/*
 * Runs splash start-up as a series of gates kept in one SplashState flow. A user request started
 * in init and a 2000 ms countdown started in onResume must both finish, in either order, before
 * doAfterLoading moves on. The privacy step then either asks the view to show a dialog or
 * completes at once. Completing it asks the view to send the QR the app was started with. Once the
 * state reports that loading has finished, the QR handling emits the effect that opens the main
 * view.
 */
package com.dorvario.tabgame.viewmodels

import android.util.Log
import com.dorvario.Logger
import com.dorvario.managers.SPLASH_TIME_TAG
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TimerManager
import com.dorvario.managers.TimerManagerFinishListener
import com.dorvario.managers.UserManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.usercontroller.GetUserController
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val LOG_TAG = "SplashViewModel"

internal class SplashViewModel : OldSharedViewModel(), SplashEvent, TimerManagerFinishListener {
    override fun geTimerTag(): String = SPLASH_TIME_TAG

    private val _state = MutableStateFlow(SplashState())
    val state = _state.asStateFlow()

    /**
     * Effects go through a shared flow with no replay, so only a collector that is active when an
     * effect is emitted receives it.
     */
    private val _effect = MutableSharedFlow<SplashEffect>()
    val effect = _effect.asSharedFlow()

    init {
        // The request starts when the view model is created. Its callback sets requestSend and
        // tries the gate, which passes only if the timer has already finished.
        GetUserController {
            with(SplashState) { _state.update(requestSend = true) }
            doAfterLoading()
        }.sendRequest()
    }

    override fun onCleared() {
        Logger.d(LOG_TAG, "onCleared")
        super.onCleared()
    }

    override fun onPrivacyAccepted() {
        donePrivacyPolicyCheck()
    }

    override fun onCheckQrAppStart(qrFromAppStart: String) {
        Log.d(LOG_TAG, "QR_data: ")

        val qr = DorvarioQR(qrFromAppStart)
        // Event QRs need a check-in before start-up continues. The second callback only emits the
        // anonymous-player dialog effect and leaves qrChecked unset, so navigation waits there.
        if (qr.dorvarioQRType == DorvarioQRType.EventDemoUserQR || qr.dorvarioQRType == DorvarioQRType.EventAccountQR) {
            UserManager.doCheckInWithQRLogin(
                qr,
                false,
                {
                    SettingsManager.setScannedDorvarioQR(qr)
                    with(SplashState) { _state.update(qrChecked = true) }
                    doAfterInit()
                },
                { result ->
                    clientScope.launch {
                        _effect.emit(SplashEffect.OnShowAnonymousPlayerDialog(result))
                    }
                },
                {
                    // A failed check-in does not store the QR, yet startup still continues
                    with(SplashState) { _state.update(qrChecked = true) }
                    doAfterInit()
                }
            )
        } else {
            // Other valid QR types are stored without a check-in, and an invalid one is not
            // stored. In both cases qrChecked is still set.
            if (qr.dorvarioQRType != DorvarioQRType.Invalid) {
                SettingsManager.setScannedDorvarioQR(qr)
            }
            with(SplashState) { _state.update(qrChecked = true) }
            doAfterInit()
        }
    }

    override fun onResume() {
        TimerManager.addFinishListener(this)
        TimerManager.addCountDownTimerWithMillisInFuture(SPLASH_TIME_TAG, 2000L)
    }

    /**
     * Because the countdown is removed on pause, each resume adds a new 2000 ms countdown under
     * the same tag.
     */
    override fun onPause() {
        TimerManager.removeFinishListener(this)
        TimerManager.removeCountDown(SPLASH_TIME_TAG)
    }

    override fun onTimerFinished() {
        with(SplashState) { _state.update(timerFinished = true) }
        doAfterLoading()
    }

    private fun doAfterLoading() {
        // Both the request callback and the timer call this method, so whichever of them finishes
        // second passes this check.
        if (_state.value.requestSend && _state.value.timerFinished) {
            if (SettingsManager.shouldShowPrivacyPolicy()) {
                clientScope.launch {
                    _effect.emit(SplashEffect.OnShowPrivacyDialog)
                }
            } else {
                donePrivacyPolicyCheck()
            }
        }
    }

    private fun donePrivacyPolicyCheck() {
        SettingsManager.setPrivacyPolicyRead()
        with(SplashState) { _state.update(privacyAccepted = true) }

        clientScope.launch {
            _effect.emit(SplashEffect.OnCheckQrFromAppStart)
        }
    }

    private fun doAfterInit() {
        if (state.value.finishedLoading()) {
            clientScope.launch {
                _effect.emit(SplashEffect.OnGoToMainView)
            }
        }
    }
}
