/*
 * Emits a timer-warning effect for the task. CheckInTimerAction launches it unless the warning is
 * skipped.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tasks.TaskData

internal class TimerWarningMessage(private val viewModel: TaskDetailViewModel, private val task: TaskData) {
    suspend operator fun invoke() {
        viewModel._effect.emit(TaskDetailEffect.TimerWarning(task))
    }
}
