/*
 * Forwards every effect emitted by the task detail view model to a TaskDetailEffectCollector,
 * which turns each one into a message, a view state change or a sound.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
import androidx.compose.runtime.State
import com.dorvario.tabgame.viewmodels.MainEvent
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

internal suspend fun collectTaskDetailEffects(
    taskDetailViewModel: TaskDetailViewModel,
    mainEvent: MainEvent,
    context: Context,
    taskDetailState: State<TaskDetailState>,
    taskListViewModel: TaskListViewModel
) {
    // This call does not return while the flow keeps emitting, so it needs a coroutine of its own;
    // cancelling that coroutine stops effect handling.
    taskDetailViewModel.effect.collect(
        TaskDetailEffectCollector(
            taskDetailViewModel = taskDetailViewModel,
            mainEvent = mainEvent,
            context = context,
            taskDetailState = taskDetailState,
            taskListViewModel = taskListViewModel
        )
    )

}
