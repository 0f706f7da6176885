/*
 * Shows the task-detail dialog, built from the state of both the list and the detail view models.
 * It keeps the next and previous selectable tasks in remembered state and recomputes them when the
 * selection or the detail view state changes. Either warning flag in the detail state shows a
 * message whose OK clears that flag, deselects the task and closes the dialog. Layout is delegated
 * to TaskDetailConstraintContent inside a ConstraintLayout sized by theme modifiers.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout

import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.ui.dialogs.showMsg
import com.dorvario.tabgame.ui.theme.setTaskDialogHeight
import com.dorvario.tabgame.ui.theme.setTaskDialogWidth
import com.dorvario.tabgame.viewmodels.MainEvent
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData

private const val LOG_TAG = "TaskDetailsDialog"

@Composable
fun TaskDetailDialog(
    mainEvent: MainEvent,
    taskListViewModel: TaskListViewModel,
    taskDetailViewModel: TaskDetailViewModel,
    onClose: () -> Unit,
) {
    val taskListState by taskListViewModel.state.collectAsState()
    // The State holder is kept as well as the delegated value, so it can be passed on and read
    // later instead of as a snapshot.
    val taskDetailStateHolder = taskDetailViewModel.state.collectAsState()
    val taskDetailState by taskDetailStateHolder
    val shouldHideTaskNavigation = SettingsManager.shouldHideTaskNavigation()
    // remember computes these neighbours only on first composition; after that they change only
    // through the LaunchedEffect below.
    var nextTask: MutableState<TaskData?> =
        remember { mutableStateOf(taskDetailState.task.nextSelectableTask(taskListState.taskList)) }
    var previousTask: MutableState<TaskData?> =
        remember { mutableStateOf(taskDetailState.task.previousSelectableTask(taskListState.taskList)) }

    // Reruns only when the selected task or the detail view state changes; a change to the task
    // list alone does not recompute the neighbours.
    LaunchedEffect(taskListState.selectedTask, taskDetailState.viewState) {
        Logger.d(LOG_TAG, "selectedTask=${taskListState.selectedTask}")

        nextTask.value = taskDetailState.task.nextSelectableTask(taskListState.taskList)
        previousTask.value = taskDetailState.task.previousSelectableTask(taskListState.taskList)
    }
    // Both warnings can appear in the same composition if both flags are set, since the checks are
    // independent.
    if (taskDetailState.showCombatSpotWarning)
            MsgContent(
                title = LocalizationManager.errorCodeCombatSpotAlreadySolved(),
                msg = LocalizationManager.errorCodeCombatSpotAlreadySolved(),
                iconRes = R.drawable.error,
                onOk = {
                    taskDetailViewModel.onShowCombatSpotWarning(false)
                    taskListViewModel.onSelect(null)
                    onClose()
                }
            ).showMsg()

    if (taskDetailState.showDeactivatedByGadgetWarning) {
            MsgContent(
                title = LocalizationManager.gadgetTaskDeactivatedTitle(),
                msg = LocalizationManager.gadgetTaskDeactivated(),
                onOk = {
                    taskDetailViewModel.onShowDeactivatedByGadgetWarning(false)
                    taskListViewModel.onSelect(null)
                    onClose()
                }
            ).showMsg()
    }


    // With dismissOnClickOutside false, a tap outside does not close the dialog;
    // usePlatformDefaultWidth false lets the theme modifiers below set the size.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {

        ConstraintLayout(
            modifier = Modifier
                .setTaskDialogWidth()
                .setTaskDialogHeight()
        ) {
            // The content object is built with this layout scope and the shared state holders,
            // then invoked at once with ().
            TaskDetailConstraintContent(
                this, mainEvent, taskListViewModel, taskDetailViewModel, onClose,
                shouldHideTaskNavigation, previousTask, taskDetailStateHolder, nextTask
            )()
        }
    }
}
