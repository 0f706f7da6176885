/*
 * Function object that forwards each invocation straight to the wrapped onCancel lambda.
 */
package com.dorvario.tabgame.ui.dialogs

internal class ShowPopUpWithDefaultBrandingOnCancel2(private val onCancel: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        this.onCancel()
    }
}
