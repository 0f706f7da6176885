/*
 * Declares a file-private log tag for the countdown timer.
 */
package com.dorvario.gadgets

private const val LOG_TAG = "GadgetCountDownTimer"
