/*
 * Actions a task list screen sends its handler: reload, select a task by several inputs, step
 * between tasks, sort, and switch dialogs or views.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskListSortBy

interface TaskListEvent : BaseEvent {
    fun onReloadTaskList()
    fun onSelect(task: TaskData?)
    fun onSelectByQr(dorvarioQR: DorvarioQR)
    fun onSelectByPassword(password: String)
    fun onSelectByAr(remoteId: String)
    fun onPreviousTask(task: TaskData?)
    fun onNextTask(task: TaskData?)
    fun onSortBy(sortBy: TaskListSortBy, descending: Boolean)
    fun onUpdateTaskList()
    fun onWantToOpen(task: TaskData?)
    /**
     * Defaults to true, so a bare call shows the dialog.
     */
    fun onShowTaskDetailDialog(show: Boolean = true)
    fun onToggleListViewType()
    fun onOpenNextAutoCheckinTask(task: TaskData?)
}
