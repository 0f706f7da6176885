package com.dorvario.tabgame.ui.home

import com.dorvario.tabgame.viewmodels.TaskListEffect
import com.dorvario.tabgame.viewmodels.TaskListEvent

class TimerWarningConfirmAction(
    private val activity: MainActivity,
    private val effect: TaskListEffect
): () -> Unit {
    override fun invoke() {
        (activity as MainActivity).let {
            // effect must be a TimerWarning, or the cast throws. The task detail opens only if
            // check-in succeeds.
            if (it.taskDetailViewModel.onWantToCheckInTask((effect as TaskListEffect.TimerWarning).task, true)) {
                it.taskListViewModel.onSelect(effect.task)
                (it.taskListViewModel as TaskListEvent).onShowTaskDetailDialog()
            }
        }
    }
}
