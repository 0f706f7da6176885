/*
 * Base activity that locks phones, but not tablets, to portrait, except the full-screen image
 * viewer, which follows the user's rotation. It also ties each resumed activity to
 * DorvarioService: onResume starts the service and binds to it, and onPause unbinds. The binder
 * handed to onServiceConnected yields the service instance kept in dorvarioService. Location start
 * and stop requests, including the static one aimed at the current activity, go to that instance
 * and are dropped silently until a connection has arrived.
 */
package com.dorvario.tabgame

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.isNotTablet
import com.dorvario.pixcore.DorvarioPixCoreActivity
import com.dorvario.tabgame.ui.taskdetails.FullScreenImageViewerActivity
import com.dorvario.tabgame.utils.DorvarioService

/**
 * These features should be available in all activities.
 */

abstract class AbstractActivity : DorvarioPixCoreActivity(), ServiceConnection {

    companion object {
        private const val LOG_TAG = "AbstractActivity"

        // Stops location updates of the current activity, if it is an AbstractActivity
        fun stopLocationUpdates() {
            val activity = DorvarioCoreApplication.getCurrentActivity()
            if (activity is AbstractActivity) {
                // Reaches the service only through this activity's connection, so the call does
                // nothing before onServiceConnected has run.
                activity.stopLocationUpdates()
            }
        }
    }

    /**
     * Null until onServiceConnected receives a DorvarioService.MyBinder; the location methods use
     * safe calls, so they do nothing while it is null.
     */
    private var dorvarioService: DorvarioService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On tablets requestedOrientation is not set here at all.
        setOrientationIfMobile()
    }

    // FullscreenImageViewer has userOrientation, all other activities portrait
    private fun setOrientationIfMobile() {
        if (this is FullScreenImageViewerActivity)
            setUserOrientationIfMobile()
        else
            setPortraitModeIfMobile()
    }

    private fun setUserOrientationIfMobile() {
        if (isNotTablet())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }

    private fun setPortraitModeIfMobile() {
        if (isNotTablet())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    override fun onResume() {
        super.onResume()

        // Start DorvarioService and bind activity to it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            if (runningProcesses != null) {
                // Only the first entry of the process list is checked, and a lower importance
                // value means more important, so any value at or below IMPORTANCE_FOREGROUND
                // counts as foreground. A null list skips the start without logging anything.
                val isInForeground = runningProcesses[0].importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                if (isInForeground) {
                    startDorvarioService()
                } else {
                    Log.d(LOG_TAG, "--App IS NOT allowed to start service")
                }
            }
        } else {
            startDorvarioService()
        }
    }

    override fun onPause() {
        super.onPause()

        // Unbind activity from service
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound,
            // for example when onResume skipped the start. The exception is logged instead of
            // ending the pause with a crash.
            unbindService(this)
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "", ex)
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Log.d(LOG_TAG, "Activity " + this.javaClass.simpleName + " onServiceConnected")
        if (service is DorvarioService.MyBinder) {
            dorvarioService = service.getService()
            // Runs on every new connection, from whichever subclass is resumed.
            dorvarioService!!.onBindCallFromActivity()
        } else {
            Log.d(LOG_TAG, "Activity " + this.javaClass.simpleName + " onServiceConnected, NOT MY BINDER!")
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Log.d(LOG_TAG, "Activity " + this.javaClass.simpleName + " onServiceDisconnected")
    }

    fun startLocationUpdates() {
        dorvarioService?.startLocationUpdates()
    }

    fun stopLocationUpdates() {
        dorvarioService?.stopLocationUpdates()
    }

    private fun startDorvarioService() {
        val intent = Intent(this, DorvarioService::class.java)
        startService(intent)

        val intentBind = Intent(this, DorvarioService::class.java)
        // Flags 0 leave out BIND_AUTO_CREATE, so the bind relies on the startService call above to
        // create the service; the result is only logged.
        val bindSuccessful = bindService(intentBind, this, 0)

        Log.d(LOG_TAG, "--Successful bind: $bindSuccessful")
    }
}
