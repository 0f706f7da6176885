package com.dorvario.tabgame.ui.events

/**
 * Tag for this file's log output; being private, it cannot clash with other files' LOG_TAG.
 */
private const val LOG_TAG = "EventLoadingActivity"
