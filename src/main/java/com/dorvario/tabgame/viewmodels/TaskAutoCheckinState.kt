/*
 * Immutable snapshot of the auto check-in screen: the task, its media list, the shown and selected
 * positions (selected starts at -1), and the video and audio play flags.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tasks.TaskData

data class TaskAutoCheckinState(
    val task: TaskData = TaskData(),
    val taskMedia: ArrayList<String> = arrayListOf(),
    val currentMediaPosition: Int = 0,
    val selectedMediaPosition: Int = -1,
    val shouldPlayVideo: Boolean = false,
    val shouldShowFullscreenMedia: Boolean = false,
    val audioFile: String = "",
    val shouldPlayAudio: Boolean = false
) : BaseState()
