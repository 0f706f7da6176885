/*
 * Declares a file-private log tag with the same text HighScoreViewModel uses.
 */
package com.dorvario.tabgame.viewmodels

private const val LOG_TAG = "HighScoreViewModel"
