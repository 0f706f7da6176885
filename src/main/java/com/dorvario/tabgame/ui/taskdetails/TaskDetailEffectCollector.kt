/*
 * Handles one-off task detail effects: a finished check-in advances past the INFO view, errors and
 * time-limit warnings go to the main message dialog, and each sound effect plays its matching
 * sound. It reads the detail state as it is when each effect arrives, not a copy taken when the
 * collector was built.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
import androidx.compose.runtime.State
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.utils.SoundUtil
import com.dorvario.tabgame.viewmodels.MainEvent
import com.dorvario.tabgame.viewmodels.TaskDetailEffect
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskViewState
import kotlinx.coroutines.flow.FlowCollector

internal class TaskDetailEffectCollector(
    private val taskDetailViewModel: TaskDetailViewModel,
    private val mainEvent: MainEvent,
    private val context: Context,
    private val taskDetailState: State<TaskDetailState>,
    private val taskListViewModel: TaskListViewModel
) :
    FlowCollector<TaskDetailEffect> {
    override suspend fun emit(effect: TaskDetailEffect) {
        when (effect) {
            // Because the view state is checked first, a check-in that finishes on any other page
            // leaves the page unchanged.
            TaskDetailEffect.CheckinDone -> {
                //If in INFO page, go to next page
                if (taskDetailState.value.viewState == TaskViewState.INFO) {
                    taskDetailViewModel.onNextViewState()
                }
            }

            is TaskDetailEffect.ErrorMessage -> {
                mainEvent.onShowMessage(effect.msg)
            }

            is TaskDetailEffect.TimerWarning -> {
                // The warning only shows the time limit. The real check-in happens in onOk, which
                // calls onWantToCheckInTask with true, and the task is selected in the list and
                // its detail dialog opened only when that call returns true. Cancel does nothing.
                mainEvent.onShowMessage(
                    MsgContent(
                        title = LocalizationManager.menuTask(),
                        msg = LocalizationManager.taskTimeWarning(effect.task.answerTimeLimitAsString),
                        onOk = {
                            if (taskDetailViewModel.onWantToCheckInTask(effect.task, true)) {
                                taskListViewModel.onSelect(effect.task)
                                taskListViewModel.onShowTaskDetailDialog()
                            }
                        },
                        onCancel = {}
                    )
                )
            }

            // Each sound effect only passes the collector's context to its matching SoundUtil
            // call.
            TaskDetailEffect.PlaySolvedSound -> {
                SoundUtil.createAndStartQuestSolvedSound(
                    context
                )
            }

            TaskDetailEffect.PlayTryAgainSound -> {
                SoundUtil.createAndStartQuestTryAgainSound(
                    context
                )
            }

            TaskDetailEffect.PlayFailedSound -> {
                SoundUtil.createAndStartQuestFinalFail(
                    context
                )
            }
        }
    }

}
