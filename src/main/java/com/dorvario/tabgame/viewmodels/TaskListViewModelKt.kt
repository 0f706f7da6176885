/*
 * Holds a private log tag, visible only within this file.
 */
package com.dorvario.tabgame.viewmodels

private const val LOG_TAG = "TaskListViewModel"
