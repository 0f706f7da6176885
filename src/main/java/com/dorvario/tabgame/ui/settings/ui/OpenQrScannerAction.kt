/*
 * Builds an intent for the AR activity with code recognition enabled. It launches the intent
 * through the supplied result launcher, so the scan result comes back to that launcher's callback.
 */
package com.dorvario.tabgame.ui.settings.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.dorvario.ixtanix.ARActivity

internal class OpenQrScannerAction(
    private val context: Context,
    private val qrResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, ARActivity::class.java)
        intent.putExtra("PARAM_ALLOW_CODE_RECOGNITION", true)
        qrResult.launch(intent)
    }
}
