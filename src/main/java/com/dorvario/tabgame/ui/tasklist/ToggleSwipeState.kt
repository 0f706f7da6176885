package com.dorvario.tabgame.ui.tasklist

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState

/**
 * Flips a swipeable state with animation: from anchor 1 it goes to 0, and from any other value it
 * goes to 1, suspending until the animation ends.
 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun toggleSwipeState(swipeableState: SwipeableState<Int>) {
    if (swipeableState.currentValue == 1) {
        swipeableState.animateTo(0)
    } else {
        swipeableState.animateTo(1)
    }
}
