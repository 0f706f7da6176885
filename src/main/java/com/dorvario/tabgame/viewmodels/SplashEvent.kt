/*
 * Splash screen callbacks for lifecycle changes, privacy acceptance and a QR code given at app
 * start.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEvent

interface SplashEvent : BaseEvent {
    fun onPause()
    fun onResume()
    fun onPrivacyAccepted()
    fun onCheckQrAppStart(qrFromAppStart: String)
}
