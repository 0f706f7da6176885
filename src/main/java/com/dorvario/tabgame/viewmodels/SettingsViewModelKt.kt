package com.dorvario.tabgame.viewmodels

/**
 * Internal rather than private, so other files in the module can log under this tag.
 */
internal const val LOG_TAG = "SettingsViewModel"
