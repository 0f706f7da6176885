/*
 * Wraps a cancel callback as a no-argument function object that forwards each call unchanged.
 */
package com.dorvario.tabgame.ui.home

internal class PasswordCancelClick(private val onCancel: () -> Unit) : () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
