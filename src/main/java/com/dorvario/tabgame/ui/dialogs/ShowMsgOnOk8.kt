/*
 * Function object that forwards each invocation straight to the wrapped onOk lambda.
 */
package com.dorvario.tabgame.ui.dialogs

internal class ShowMsgOnOk8(private val onOk: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        this.onOk()
    }
}
