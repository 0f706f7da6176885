/*
 * Each call forwards to the view model's show-more toggle; the wrapper itself holds no state.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

internal class TaskDetailShowMoreAction(private val taskDetailViewModel: TaskDetailViewModel) : Function0<Unit> {
    override fun invoke() {
        taskDetailViewModel.onToggleShowMore()
    }
}
