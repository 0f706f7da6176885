/*
 * Cleanup returned from a Compose DisposableEffect: when the effect leaves, it removes the event
 * listener from EventManager and clears the WebSocketManager operator-call listener.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.dorvario.managers.EventManager
import com.dorvario.system.EventUpdate
import com.dorvario.websocket.WebSocketManager

class OpCallListenerDisposable(private val listener: (EventUpdate) -> Unit): DisposableEffectResult {
    override fun dispose() {
        EventManager.removeListener(listener)
        WebSocketManager.setOpCallListener(null)
    }
}
