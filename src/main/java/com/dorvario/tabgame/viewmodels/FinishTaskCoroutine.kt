package com.dorvario.tabgame.viewmodels

import kotlinx.coroutines.flow.update

// Fills the progress completely, then solves the task unless it was already played
internal fun TaskDetailViewModel.finishTask() {
    _state.update {
            it.copy(
                countDownProgress = 1.0f
            )
        }
    // Already played tasks still show full progress but are not solved again.
    if (currentTask.isNotAlreadyPlayed) {
        solveTask()
    }
}
