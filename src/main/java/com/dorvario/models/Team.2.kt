package com.dorvario.models

/**
 * File-private, so other files in this package cannot use this tag.
 */
private const val LOG_TAG = "Team"
