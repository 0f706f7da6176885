/*
 * Immutable snapshot of the task list screen, changed by copying.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.TaskListManager
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskListSortBy

/**
 * The taskList default reads TaskListManager.visibleTaskList at each construction without one;
 * sorting starts ascending by NUMBER, with no selection or dialog.
 */
data class TaskListState(
        val taskList: List<TaskData> = TaskListManager.visibleTaskList,
        val selectedTask: TaskData? = null,
        val selectedAutoCheckinTask: TaskData? = null,
        val showTaskDetailDialog: Boolean = false,
        val listViewType: TaskListViewType = TaskListViewType.NORMAL,
        val sortBy: TaskListSortBy = TaskListSortBy.NUMBER,
        val sortDescending: Boolean = false
) : BaseState()
