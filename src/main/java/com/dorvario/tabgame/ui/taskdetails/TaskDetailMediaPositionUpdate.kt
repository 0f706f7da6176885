/*
 * Forwards each reported media position index unchanged to the view model's current-position
 * update.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TaskDetailMediaPositionUpdate(private val taskDetailViewModel: TaskDetailViewModel) :
    Function1<Int, Unit> {
    override fun invoke(it: Int) {
        taskDetailViewModel.onUpdateCurrentMediaPosition(it)
    }
}
