/*
 * Jumps the given scroll state straight to offset zero, without animating.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
