/*
 * Cancel click handler: runs the optional onCancel callback, then onDone, skipping either one when
 * it is null.
 */
package com.dorvario.tabgame.ui.dialogs

internal class ShowMsgCancelClick(private val content: MsgContent) : Function0<Unit> {
    override fun invoke() {
        this.content.onCancel?.invoke()
        this.content.onDone?.invoke()
    }
}
