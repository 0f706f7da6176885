/*
 * Wraps a cancel callback as a function object that forwards each call to it unchanged.
 */
package com.dorvario.tabgame.ui.home

internal class PasswordDialogCancelAction(private val onCancel: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
