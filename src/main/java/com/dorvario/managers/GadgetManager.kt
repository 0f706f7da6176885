package com.dorvario.managers

/**
 * Log tag for this file; private, so other files' LOG_TAG constants do not clash.
 */
private const val LOG_TAG = "GadgetManager"
