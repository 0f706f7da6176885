/*
 * Reacts to EventManager updates inside MainActivity. LOGOUT and RESET send the user to another
 * screen, while the other updates refresh dialogs, branding, points or the task list through the
 * activity's view models. LOGOUT and RESET both clear the whole task stack and then finish
 * MainActivity, so back navigation cannot return to it. AUTO_CHECKIN_UPDATE reads the Compose task
 * list state so that a selection already open is not replaced. Any other update value falls into
 * the empty else branch and is ignored.
 */
package com.dorvario.tabgame.ui.home

import android.content.Intent
import androidx.compose.runtime.State
import com.dorvario.managers.EventManager
import com.dorvario.managers.TaskListManager
import com.dorvario.system.EventUpdate
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.viewmodels.TaskListState

class EventUpdateListener(
    private val activity: MainActivity,
    private val taskListState: State<TaskListState>
): (EventUpdate) -> Unit {

    override fun invoke(eventUpdate: EventUpdate) {
        activity.let {
            when(eventUpdate) {
                EventUpdate.LOGOUT -> {
                    val intent = Intent(activity, LoginActivity::class.java).apply {
                        // With NEW_TASK, CLEAR_TASK empties the task, so the login screen becomes
                        // its only activity; finish() below also ends this one.
                        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    activity.startActivity(intent)
                    activity.finish()
                }
                EventUpdate.UPDATE -> {
                    // UPDATE refreshes both the demo dialog and the branding flag, while
                    // CHECK_DEMO_BRAND below refreshes only the branding.
                    it.mainViewModel.onShowDemoDialog(EventManager.shouldShowDemoDialog())
                    it.mainViewModel.onShowDemoBranding(EventManager.shouldShowDemoBranding())
                }
                EventUpdate.RESET -> {
                    val loadingActivityIntent =
                        Intent(activity, EventLoadingActivity::class.java).apply {
                            this.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    activity.startActivity(loadingActivityIntent)
                    activity.finish()
                }
                EventUpdate.CHECK_FINISH_TEXT -> {
                    it.mainViewModel.onShowFinishTextDialog()
                }
                EventUpdate.CHECK_DEMO_BRAND -> {
                    it.mainViewModel.onShowDemoBranding(EventManager.shouldShowDemoBranding())
                }
                EventUpdate.UPDATE_TASK_VIEW -> {
                    // UPDATE_TASK_VIEW and COMBAT_SPOT_UPDATE trigger the same task list refresh.
                    it.taskListViewModel.onUpdateTaskList()
                }
                EventUpdate.AUTO_CHECKIN_UPDATE -> {
                    // open the next auto check-in task only when none is selected
                    if (taskListState.value.selectedAutoCheckinTask == null) {
                        activity.taskListViewModel.onOpenNextAutoCheckinTask(TaskListManager.getFirstAutoCheckinTask())
                    }
                }

                EventUpdate.COMBAT_SPOT_UPDATE -> {
                    it.taskListViewModel.onUpdateTaskList()
                }

                EventUpdate.POINTS_UPDATE -> {
                    it.mainViewModel.onPointsUpdate()
                }
                else -> {

                }
            }
        }
    }
}
