package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.dorvario.Logger
import com.dorvario.tabgame.viewmodels.TaskListState
import kotlin.math.roundToInt

/**
 * Scrolls the list to the selected task when it is not visible yet.
 * This function should be called from a LaunchedEffect block
 */
internal suspend fun scrollToSelectedTask(lazyListState: LazyListState, taskListState: State<TaskListState>) {
    /*
        there might be no selected task to scroll to, need to check first
     */
    if (taskListState.currentTaskListState().selectedTask != null &&
        taskListState.currentTaskListState().selectedTask?.isNotHidden == true) {
        try {
            // indexOfFirst gives -1 when the selected task is not in the list, and the check below
            // then skips scrolling.
            val selectedItemIndex = taskListState.currentTaskListState().taskList.indexOfFirst {
                it.isSameAs(taskListState.currentTaskListState().selectedTask)
            }
            if (lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == selectedItemIndex } == null &&
                    selectedItemIndex >= 0) {
                // The unary minus applies after rounding, so the offset is -300.
                val scrollTopOffset = -300f.roundToInt()
                lazyListState.scrollToItem(selectedItemIndex, scrollTopOffset)
            }
        } catch (e: IllegalArgumentException) {
            // A rejected scroll is logged and not rethrown, so the calling effect keeps running.
            Logger.e("TaskListDrawer", e.message.toString(), e)
        }
    }
}
