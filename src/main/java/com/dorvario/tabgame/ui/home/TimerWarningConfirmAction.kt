/*
 * OK action for the timer warning: when onWantToCheckInTask returns true for the task with true
 * passed, it selects the task and opens its detail dialog.
 */
package com.dorvario.tabgame.ui.home

import com.dorvario.tabgame.viewmodels.TaskListEffect

class TimerWarningConfirmAction(
    private val activity: MainActivity,
    private val effect: TaskListEffect
): () -> Unit {
    override fun invoke() {
        activity.let {
            // effect must be a TimerWarning, or this cast throws.
            if (it.taskDetailViewModel.onWantToCheckInTask((effect as TaskListEffect.TimerWarning).task, true)) {
                it.taskListViewModel.onSelect(effect.task)
                it.taskListViewModel.onShowTaskDetailDialog()
            }
        }
    }
}
