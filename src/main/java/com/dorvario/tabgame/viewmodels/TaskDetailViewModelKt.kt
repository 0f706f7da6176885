/*
 * Declares a log tag string that is visible only within this file.
 */
package com.dorvario.tabgame.viewmodels

private const val LOG_TAG = "TaskDetailViewModel"
