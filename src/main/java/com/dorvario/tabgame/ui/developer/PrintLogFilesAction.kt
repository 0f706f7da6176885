/*
 * Developer action that logs the path of the private settings directory, then has that directory
 * log its files recursively.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.managers.SettingsManager

object PrintLogFilesAction : () -> Unit {
    override fun invoke() {
        val root = DorvarioFile(SettingsManager.privateDir)
        Logger.d("DeveloperActivity", "--Log files: $root")
        root.logFilesRecursive()
    }
}
