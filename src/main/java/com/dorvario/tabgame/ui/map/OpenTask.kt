/*
 * Builds a click callback that asks the view model to open the captured task.
 */
package com.dorvario.tabgame.ui.map

import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData

fun openTask(model: TaskListViewModel, task: TaskData): () -> Unit =  {
    model.onWantToOpen(task)
}
