/*
 * Declares only a file-private log tag string for this package.
 */
package com.dorvario.tabgame.viewmodels

private const val LOG_TAG = "RegisterViewModel"
