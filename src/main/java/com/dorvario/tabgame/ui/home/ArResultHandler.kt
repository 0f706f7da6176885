/*
 * Turns the AR scanner's result into a view-model action, chosen by the media usage type fixed at
 * construction. For CHECKIN_AR the returned remote id is looked up through TaskListManager. A
 * match either confirms the check-in of the selected task, opens a hidden task as the next auto
 * check-in, or selects and opens a visible one. No match shows the another-QR message. For
 * SOLVE_AR the id is submitted as the user's answer. The activity's media usage type is reset
 * after every result, including cancelled ones.
 */
package com.dorvario.tabgame.ui.home

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tasks.MediaUsageType

// Handles the view id returned by the AR scanner for a check-in or a solution.
internal class ArResultHandler(
    private val currentMediaUsageType: MediaUsageType?,
    private val activity: MainActivity,
    private val taskListState: State<TaskListState>
) : Function1<ActivityResult, Unit> {
    override fun invoke(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val resultData = activityResult.data
            // Missing data or a missing extra becomes an empty string, which is still looked up or
            // submitted like any id.
            val viewIdentifier =
                resultData?.getStringExtra("KEY_REMOTE_ID") ?: ""
            if (currentMediaUsageType == MediaUsageType.CHECKIN_AR) {
                val autotask = TaskListManager.findTaskByRemoteId(viewIdentifier)
                if (autotask != null) {

                    // Scanning the task that is already selected completes its check-in instead of
                    // reopening it; unlike the QR handler, this does not also require the detail
                    // dialog to be showing.
                    if (autotask.isSameAs(
                            taskListState.value.selectedTask
                        )
                    ) {
                        activity.taskDetailViewModel.onPowerCheckinDone()
                    } else {
                        if (autotask.isHidden) {
                            activity.taskListViewModel
                                .onOpenNextAutoCheckinTask(autotask)
                        } else {
                            activity.taskListViewModel.onSelect(autotask)
                            activity.taskListViewModel.onWantToOpen(autotask)
                        }
                    }
                } else {
                    activity.mainViewModel
                        .onShowMessage(MsgContent(msg = LocalizationManager.qrAnotherQr()))
                }
            } else if (currentMediaUsageType == MediaUsageType.SOLVE_AR) {
                activity.taskDetailViewModel.onUpdateUserInput(viewIdentifier)
                activity.taskDetailViewModel.onWantToSolveTask()
            }
        }
        // Runs outside the RESULT_OK check, so a cancelled or failed scan also clears the pending
        // mode.
        activity.resetMediaUsageType()
    }
}
