/*
 * Wraps each incoming text in a MsgContent and passes it to the main event handler to be shown as
 * a message.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.MainEvent

private class TaskDetailShowMessageAction(private val mainEvent: MainEvent) : Function1<String, Unit> {
    override fun invoke(it: String) {
        mainEvent.onShowMessage(MsgContent(msg = it))
    }
}
