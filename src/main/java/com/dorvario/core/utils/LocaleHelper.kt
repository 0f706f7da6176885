/*
 * Switches a Context's resources to a given locale and reads back the primary locale from a
 * Context or Resources. Both setLocale overloads end in the Locale-based updateResources, which
 * sets the JVM default locale, the configuration locale and the layout direction, then returns the
 * same Context it was given.
 */
package com.dorvario.core.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import java.util.Locale

object LocaleHelper {
    fun setLocale(c: Context?, language: String): Context? {
        return updateResources(c, language)
    }

    fun setLocale(c: Context?, locale: Locale): Context? {
        return updateResources(c, locale)
    }

    private fun updateResources(c: Context?, language: String): Context? {
        val locale = Locale(language)
        return updateResources(c, locale)
    }

    private fun updateResources(c: Context?, locale: Locale): Context? {
        val language = locale.language
        // A blank language, such as from Locale(""), or a null Context changes nothing and just
        // returns c.
        if (language.isNotBlank() && c != null) {
            Locale.setDefault(locale)
            val res = c.resources
            val config = Configuration(res.configuration)
            @Suppress("DEPRECATION")
            config.locale = locale

            config.setLayoutDirection(locale)

            // This updates the existing Resources in place rather than creating a new context.
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        }
        return c
    }

    fun getLocale(c: Context?): Locale {
        return getLocale(c?.resources)
    }

    fun getLocale(res: Resources?): Locale {
        if (res != null) {
            val config = res.configuration
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                config.locale
            }
        }
        // The fallback has a blank language, so passing it back to setLocale does nothing.
        return Locale("")
    }
}
