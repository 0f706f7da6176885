/*
 * Declares a log tag that is private to this file only.
 */
package com.dorvario.models

private const val LOG_TAG = "TaskMediaFileToDownload"
