package com.dorvario.preferences

import android.app.Application

import com.dorvario.core.DorvarioCoreApplication

/**
 * The running application, set in DorvarioCoreApplication.onCreate. Also read as [application].
 */
fun getApplication(): Application = DorvarioCoreApplication.getAppContext()
