package com.dorvario.managers

/**
 * Log tag for this file; private to the file.
 */
private const val LOG_TAG = "LocalizationManager"
