package com.dorvario

import android.app.Activity
import android.app.AlertDialog

import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.tabgame.AbstractActivity

private const val LOG_TAG = "GlobalScope"

/**
 * App-wide access to the current screen, for code that has no activity at hand.
 */
object GlobalScope {

    /**
     * The current activity if it is an AbstractActivity, else null.
     */
    fun getAbstractActivity(): AbstractActivity? = DorvarioCoreApplication.getCurrentActivity() as? AbstractActivity

    /**
     * A message dialog with a single OK button.
     */
    fun showDialogN(activity: Activity, title: String, message: String) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Logs the exception, then ends the app by throwing it, so the crash reporter records it.
     */
    fun crashAppAndLog(exception: Exception) {
        Logger.e(LOG_TAG, "crashAppAndLog", exception)
        throw RuntimeException(exception)
    }
}
