package com.dorvario.tabgame.ui.dialogs

internal class ShowMsgOkClick(private val content: MsgContent) : Function0<Unit> {
    override fun invoke() {
        // Both callbacks are optional; onOk runs before onDone, and a null one is skipped.
        val onOk: Function0<Unit>? = this.content.onOk
        if (onOk != null) {
            onOk.invoke()
        }
        val onDone: Function0<Unit>? = this.content.onDone
        if (onDone != null) {
            onDone.invoke()
        }
    }
}
