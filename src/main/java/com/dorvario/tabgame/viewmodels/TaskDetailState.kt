/*
 * Holds one immutable snapshot of task detail state as a data class extending BaseState, where
 * every field has a default so the empty constructor yields a complete starting state and changes
 * are made by building new instances.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tasks.MediaUsageType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskViewState

/**
 * Defaults differ by field: currentMediaPosition starts at 0 but selectedMediaPosition at -1, and
 * mediaUsageType at null. copy() is shallow, so taskMedia, a mutable ArrayList, is the same
 * instance in both copies.
 */
data class TaskDetailState(
    val task: TaskData = TaskData(),
    val viewState: TaskViewState = TaskViewState.INFO,
    val availableViewStates: List<TaskViewState> = listOf(),
    val backButtonLabel: String = "",
    val nextButtonLabel: String = "",
    val nextButtonIsActive: Boolean = false,
    val showCountdownTimer: Boolean = false,
    val countDownProgress: Float = 0.0f,
    val showMore: Boolean = false,
    val userInput: Map<String, Int> = mapOf(),
    val solveScriptTask: Boolean = false,
    val mediaUsageType: MediaUsageType? = null,
    val showTryAgainMsg: Boolean = false,
    val showTimer: Boolean = false,
    val millisLeft: Long = 0,
    val progress: Double = 0.0,
    val showCombatSpotWarning: Boolean = false,
    val showDeactivatedByGadgetWarning: Boolean = false,
    val taskMedia: ArrayList<String> = arrayListOf(),
    val currentMediaPosition: Int = 0,
    val selectedMediaPosition: Int = -1,
    val shouldPlayVideo: Boolean = false,
    val shouldShowFullscreenMedia: Boolean = false,
    val audioFile: String = "",
    val shouldPlayAudio: Boolean = false
):BaseState()
