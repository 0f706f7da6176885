/*
 * Declares a log tag private to this file, matching the location client's own tag.
 */
package com.dorvario.location

private const val LOG_TAG = "DorvarioLocationClient"
