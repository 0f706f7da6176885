/*
 * Function object that forwards each invocation straight to the wrapped onClose lambda.
 */
package com.dorvario.tabgame.ui.dialogs

internal class ShowMsgOnClose11(private val onClose: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        this.onClose()
    }
}
