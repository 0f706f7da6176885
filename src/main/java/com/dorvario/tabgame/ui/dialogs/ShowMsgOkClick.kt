/*
 * OK click handler: runs the optional onOk callback, then onDone, skipping either one when it is
 * null.
 */
package com.dorvario.tabgame.ui.dialogs

internal class ShowMsgOkClick(private val content: MsgContent) : Function0<Unit> {
    override fun invoke() {
        this.content.onOk?.invoke()
        this.content.onDone?.invoke()
    }
}
