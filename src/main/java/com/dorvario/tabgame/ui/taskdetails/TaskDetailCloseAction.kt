/*
 * Forwards each invocation to the supplied close callback unchanged.
 */
package com.dorvario.tabgame.ui.taskdetails

internal class TaskDetailCloseAction(private val onClose: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onClose()
    }
}
