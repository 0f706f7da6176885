package com.dorvario.responses

/**
 * This tag is private to the file, so it never clashes with other LOG_TAG constants.
 */
private const val LOG_TAG = "GadgetsResponse"
