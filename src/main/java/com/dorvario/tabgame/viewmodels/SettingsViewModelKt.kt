package com.dorvario.tabgame.viewmodels

/**
 * Private to this file, like the tags of the other view models in this package.
 */
private const val LOG_TAG = "SettingsViewModel"
