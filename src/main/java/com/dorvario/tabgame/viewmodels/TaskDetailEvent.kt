/*
 * Every user action the task detail screen reports to its view model, from loading a task and
 * paging media through view-state navigation, check-in, timer control, solving and playback
 * toggles.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.dorvario.tasks.MediaUsageType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskViewState

interface TaskDetailEvent : BaseEvent {
    fun onUpdateTask(task: TaskData)
    /**
     * These warning toggles default to true, so a call with no argument sets the flag on.
     */
    fun onShowTryAgainMsg(show: Boolean = true)
    fun onShowDeactivatedByGadgetWarning(show: Boolean = true)
    fun onShowCombatSpotWarning(show: Boolean = true)
    fun onSetShowingFullscreenMedia(showing: Boolean = true)
    fun onUpdateCurrentMediaPosition(position: Int)
    fun onSelectMedia(position: Int)
    fun onSetMediaUsageType(usageType: MediaUsageType?)
    fun onPreviousViewState()
    fun onNextViewState()
    fun onToggleShowMore()
    fun onWantToNavigateTo(viewState: TaskViewState)
    /**
     * Returns a Boolean result to the caller, unlike the other actions.
     */
    fun onWantToCheckInTask(task: TaskData, skipTimerWarning: Boolean = false): Boolean
    fun onResumeTaskCountdownTimer()
    fun onStopTaskCountdownTimer()
    fun onWantToSolveTask()
    fun onWantToSolveScriptTask(solve: Boolean = false)
    fun onSolveMediaDone(userInput: String)
    fun onPowerCheckinDone()
    fun onUpdateUserInput(userInput: String)
    /**
     * Overload taking a map from string keys to integers, next to the plain text form above.
     */
    fun onUpdateUserInput(userInput: Map<String, Int>)
    fun onTogglePlayVideo()
    fun onTogglePlayAudio()
}
