/*
 * Wraps one named SharedPreferences file with typed getters and setters. The file is opened lazily
 * on first use through the application, so no call may come before the application is set. Every
 * write uses apply, which updates memory at once and writes to disk in the background.
 */
package com.dorvario.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

val application: Application get() = getApplication()

/**
 * Key-value store named [name], kept in the app's SharedPreferences. A missing key gives the default.
 */
class Preferences(private val name: String) {

    // Lazy, so constructing a Preferences touches no storage until the first get or set.
    private val prefs: SharedPreferences by lazy {
        getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    // The elvis covers a stored null, which getString would otherwise return instead of the
    // default.
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun setString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun setInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    fun setLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * SharedPreferences holds no double, so it is kept as the bits of a long.
     */
    fun getDouble(key: String, default: Double = 0.0): Double =
        if (prefs.contains(key)) Double.fromBits(prefs.getLong(key, 0L)) else default

    // Example: 1.5 is stored as the long 4609434218613702656 and read back exactly by fromBits.
    fun setDouble(key: String, value: Double) = prefs.edit().putLong(key, value.toRawBits()).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    fun clear() = prefs.edit().clear().apply()
}
