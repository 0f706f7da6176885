/*
 * Wraps a Compose FocusRequester so focus can be requested by invoking this object from a
 * coroutine.
 */
package com.dorvario.tabgame.ui.welcome

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class FocusRequestAction(private val focusRequester: FocusRequester) {
    suspend operator fun invoke(scope: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
