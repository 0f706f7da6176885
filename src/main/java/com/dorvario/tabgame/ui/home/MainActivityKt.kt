/*
 * Declares a log tag constant that is private to this file, so only code in this file can use it.
 */
package com.dorvario.tabgame.ui.home

private const val LOG_TAG = "MainActivity"
