package com.dorvario.tabgame.viewmodels

/**
 * Private to this file, so only code here logs under this tag.
 */
private const val LOG_TAG = "EventViewModel"
