/*
 * Passes each text the user enters unchanged to the view model's user input update.
 */
package com.dorvario.tabgame.ui.taskdetails

import com.dorvario.tabgame.viewmodels.TaskDetailViewModel

private class TaskDetailUserInputAction(private val taskDetailViewModel: TaskDetailViewModel) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        taskDetailViewModel.onUpdateUserInput(it)
    }
}
