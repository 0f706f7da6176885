/*
 * Holds the task list screen's state and turns user actions into state changes, one-shot effects
 * and calls on a separately supplied task detail view model. It registers itself with
 * LocationManager when created and unregisters in onCleared, copying each location update into its
 * own location state flow. The visible list comes from TaskListManager, ordered by the sort field
 * and direction kept in state. Opening a task first runs the task's own checks, and each failed
 * check becomes a matching effect. Selection reaches the detail view only after the screen has
 * supplied that view model.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.Logger
import com.dorvario.managers.Location
import com.dorvario.managers.LocationListener
import com.dorvario.managers.LocationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.preferences.application
import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.utils.SoundUtil
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskListSortBy
import com.dorvario.ixtanix.UtilsIxtanix
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "TaskListViewModel"

class TaskListViewModel : SharedViewModel<TaskListState, TaskListEffect, TaskListEvent>(), TaskListEvent, LocationListener {

    private val _state = MutableStateFlow(TaskListState())
    override val state = _state.asStateFlow()

    private val _stateLocation = MutableStateFlow(DeviceLocationState())
    val stateLocation = _stateLocation.asStateFlow()

    /**
     * Effects have no replay, so one emitted while nothing collects is lost, and a later collector
     * never sees it.
     */
    internal val _effect = MutableSharedFlow<TaskListEffect>()

    override val effect = _effect.asSharedFlow()

    /**
     * The view model is its own event handler, so the screen calls the event methods directly on
     * this instance.
     */
    override val event: TaskListEvent = this

    /**
     * Stops onOpenNextAutoCheckinTask from starting a second check-in while one is running; every
     * callback of the check-in clears it again.
     */
    var isDoingAutoCheckin = false

    private var taskDetailViewModel: TaskDetailViewModel? = null

    /**
     * The screen hands its detail view model over when it is created and null when it is destroyed.
     */
    fun setTaskDetailViewModel(taskDetailViewModel: TaskDetailViewModel?) {
        this.taskDetailViewModel = taskDetailViewModel
    }

    init {
        LocationManager.addListener(this)
    }

    override fun onCleared() {
        LocationManager.removeListener(this)
        super.onCleared()
    }

    override fun onLocationUpdate(location: Location) {
        // The location is written from a coroutine on clientScope, not inline in the listener
        // call.
        clientScope.launch {
            _stateLocation.update { it.copy(currentLocation = location) }
        }
    }

    override fun onUpdateTaskList() {
        Logger.d(TAG, "--onUpdateTaskList")
        // Rebuilds the list from the sort values currently in state; onSortBy depends on this by
        // storing its values before calling here.
        _state.update { it.copy(taskList = TaskListManager.getVisibleTaskList(_state.value.sortBy, _state.value.sortDescending)) }

        // The selected task is looked up again by id: if it is gone, the detail view shows the
        // combat spot warning; if it still exists but its group is inactive, it shows the
        // deactivated-by-gadget warning.
        if (_state.value.selectedTask != null) {
            val task = _state.value.selectedTask?.taskId?.let {
                TaskListManager.getTask(it)
            }
            if (task == null) {
                taskDetailViewModel?.onShowCombatSpotWarning()
            } else {
                if (task.groupIsNotActive) taskDetailViewModel?.onShowDeactivatedByGadgetWarning()
            }
        }
    }

    override fun onReloadTaskList() {
        // Clears the selection, then reloads unless a load is already running. A successful load
        // also loads the AR contents by their remote IDs, and errors are ignored.
        onSelect(null)
        if (!TaskListManager.isLoadingTaskList) {
            TaskListManager.reloadTaskList(
                loadNewList = true,
                successCallback = {
                    UtilsIxtanix.loadARContentWithRemoteIDs(TaskListManager.getAllARContents())
                },
                errorCallback = {
                },
                true)
        }
    }

    override fun onToggleListViewType() {
        // NORMAL switches to TILES and every other type switches to NORMAL.
        val viewType = if (_state.value.listViewType == TaskListViewType.NORMAL)
            TaskListViewType.TILES
        else
            TaskListViewType.NORMAL

        _state.update { it.copy(listViewType = viewType) }
    }

    override fun onSortBy(sortBy: TaskListSortBy, descending: Boolean) {
        _state.update { it.copy(sortBy = sortBy, sortDescending = descending) }
        onUpdateTaskList()
    }

    override fun onSelect(task: TaskData?) {
        // State is updated even for null, but only a non-null task is forwarded. If no detail view
        // model is set, the error is logged and the selection in state still changes.
        _state.update { it.copy(selectedTask = task) }

        task?.let { selectedTask ->
            val taskDetailViewModel = taskDetailViewModel
            if (taskDetailViewModel != null) {
                taskDetailViewModel.onUpdateTask(selectedTask)
            } else {
                Logger.e(TAG, "taskDetailViewModel not set")
            }
        }
    }

    override fun onWantToOpen(task: TaskData?) {
        // A null task does nothing. Failed checks only emit effects; the task is selected and its
        // dialog opened only for onOpenTaskView or when the detail view model accepts the
        // check-in.
        task?.wantToSelectTask(
            onAutoCheckinWarning = {
                clientScope.launch { _effect.emit(TaskListEffect.AutoCheckinWarning(task)) }
            },
            onEventInactive = {
                clientScope.launch { _effect.emit(TaskListEffect.EventInactive(task)) }
            },
            onTaskInactive = {
                clientScope.launch { _effect.emit(TaskListEffect.TaskInactive(task)) }
            },
            onOutOfRange = {
                clientScope.launch { _effect.emit(TaskListEffect.OutOfRange(task)) }
            },
            onTimerWarning = {
                clientScope.launch { _effect.emit(TaskListEffect.TimerWarning(task)) }
            },
            onNeedsCheckinMissingIntro = {
                if (taskDetailViewModel?.onWantToCheckInTask(task) == true) {
                    onSelect(task)
                    onShowTaskDetailDialog()
                }
            },
            onOpenTaskView = {
                onSelect(task)
                Logger.d(TAG, "onOpenTaskView, $task")
                onShowTaskDetailDialog()
            })
    }

    override fun onShowTaskDetailDialog(show: Boolean) {
        // The dialog can only be shown while a task is selected; otherwise the flag is forced to
        // false whatever show is.
        if (_state.value.selectedTask != null) {
            _state.update { it.copy(showTaskDetailDialog = show) }
        } else {
            _state.update { it.copy(showTaskDetailDialog = false) }
        }
    }

    override fun onOpenNextAutoCheckinTask(task: TaskData?) {
        // A null task clears the auto check-in selection. A task that is already checked in is
        // selected at once. Otherwise it is checked in first, and it is selected only after
        // onCheckInDone, which also plays the solved sound. The scanner, password and error paths
        // just release the guard and leave the selection as it was.
        if (task != null) {
            if (isDoingAutoCheckin) return
            if (task.isCheckedin) {
                _state.update { it.copy(selectedAutoCheckinTask = task) }
            } else {
                isDoingAutoCheckin = true
                task.checkinTaskByCheckinType(
                    onCheckInDone = {
                        isDoingAutoCheckin = false
                        _state.update { it.copy(selectedAutoCheckinTask = task) }
                        Logger.d(TAG, "selectedAutoCheckinTask=$task")
                        SoundUtil.createAndStartQuestSolvedSound(application)
                    },
                    onOpenQrScanner = {
                        isDoingAutoCheckin = false
                    },
                    onOpenArScanner = {
                        isDoingAutoCheckin = false
                    },
                    onOpenPwDialog = {
                        isDoingAutoCheckin = false
                    },
                    onError = {
                        isDoingAutoCheckin = false
                        Logger.d(TAG, "--onError, $it")
                    }
                )
            }
        } else {
            _state.update { it.copy(selectedAutoCheckinTask = null) }
        }
    }

    override fun onPreviousTask(task: TaskData?) {
        // Previous and next both go through onWantToOpen, so they face the same checks as a direct
        // open.
        onWantToOpen(task)
    }

    override fun onNextTask(task: TaskData?) {
        onWantToOpen(task)
    }

    override fun onSelectByQr(dorvarioQR: DorvarioQR) {
        // A task found by QR, AR remote id or password is marked as checked in by interaction
        // before opening. If nothing matches, null is passed on and nothing happens.
        val task = TaskListManager.findTaskByQrCode(dorvarioQR)?.apply { isCheckinDoneByInteraction = true }
        onWantToOpen(task)
    }

    override fun onSelectByAr(remoteId: String) {
        val task = TaskListManager.findTaskByRemoteId(remoteId)?.apply { isCheckinDoneByInteraction = true }
        onWantToOpen(task)
    }

    override fun onSelectByPassword(password: String) {
        val task = TaskListManager.findTaskByPassword(password)?.apply { isCheckinDoneByInteraction = true }
        onWantToOpen(task)
    }
}
