/*
 * Either checks the task in directly and records the result in the shared reference, or emits a
 * timer-warning effect instead.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tasks.TaskData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class CheckInTimerAction(
    private val skipTimerWarning: Boolean,
    private val success: Ref.BooleanRef,
    private val viewModel: TaskDetailViewModel,
    private val task: TaskData,
) : () -> Unit {
    override fun invoke() {
        if (skipTimerWarning) {
            success.element = viewModel.checkinTaskByCheckinType(task)
        } else {
            // Emitting suspends, so the warning is launched in a coroutine, and success stays
            // unchanged on this path.
            viewModel.clientScope.launch {
                TimerWarningMessage(viewModel, task).invoke()
            }
        }
    }
}
