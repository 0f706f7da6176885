/*
 * Wraps a close callback so callers can invoke it like a plain function.
 */
package com.dorvario.tabgame.ui.taskdetails

internal class CloseAction(
    private val onClose: () -> Unit,
) {
    operator fun invoke() {
        onClose()
    }
}
