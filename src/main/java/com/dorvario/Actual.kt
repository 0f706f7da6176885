/*
 * Provides Android device and app facts, each read when called: a tablet flag from a boolean
 * resource, OS and model text, display density, app version, battery percentage and a
 * boot-relative timestamp. The platform checks answer Android and never iOS.
 */
package com.dorvario

import android.content.Context
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock

import com.dorvario.espotoproject.R
import com.dorvario.managers.SettingsManager
import com.dorvario.preferences.getApplication

fun isTablet(): Boolean {
    return getApplication().resources.getBoolean(R.bool.isTablet)
}

fun platformName(): String {
    return "Android (${Build.VERSION.RELEASE}, ${Build.MODEL})"
}

fun getScreenScale(): Double {
    return getApplication().resources.displayMetrics.density.toDouble()
}

fun getDeviceAppVersion(): String {
    // Reads versionName for the app's own package; if the package manager throws
    // NameNotFoundException, SettingsManager.appVersion is returned instead.
    return try {
        getApplication().packageManager
            .getPackageInfo(getApplication().packageName, 0).versionName!!
    } catch (e: PackageManager.NameNotFoundException) {
        SettingsManager.appVersion
    }
}

val currentThreadName: String get() {
    return Thread.currentThread().name
}

fun getTimestampReference(): Long {
    // Milliseconds since boot, including deep sleep, so differences between two readings ignore
    // wall-clock changes.
    return SystemClock.elapsedRealtime()
}

val batteryLevel: Int get() {
    val bm = getApplication().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
    // Gives 0 when the battery service is not a BatteryManager.
    return bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0 // Battery percentage
}

fun isAndroidApp(): Boolean = true

val isIOSApp: Boolean get() = false
