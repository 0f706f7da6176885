/*
 * Callback for picking a coin size: it writes the choice into the shared Compose state, hands it
 * to DebugManager, then opens event loading.
 */
package com.dorvario.tabgame.ui.developer

import androidx.compose.runtime.MutableState
import com.dorvario.managers.DebugManager

internal class SelectCoinSize(
    private val activity: DeveloperActivity,
    private val selectedCoinSizeState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(coinSize: String) {
        selectedCoinSizeState.value = coinSize
        // Reads the value back from the state just set, so DebugManager receives the same string
        // the UI now shows.
        DebugManager.setSelectedCoinSize(selectedCoinSizeState.value)
        activity.goToEventLoadingActivity()
    }
}
