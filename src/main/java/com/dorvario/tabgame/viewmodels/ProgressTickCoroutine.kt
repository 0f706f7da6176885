/*
 * Stores a percent progress value as a ratio in the view state.
 */
package com.dorvario.tabgame.viewmodels

import kotlinx.coroutines.flow.update

// progress is given in percent
internal fun TaskDetailViewModel.updateProgress(progress: Double) {
    // For example, 45.0 percent becomes 0.45, and the value is not clamped.
    val ratio = progress.toFloat() / 100.0f
    _state.update {
        it.copy(
            countDownProgress = ratio
        )
    }
}
