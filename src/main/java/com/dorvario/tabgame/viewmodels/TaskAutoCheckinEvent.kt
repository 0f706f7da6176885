/*
 * Actions the task auto check-in view forwards: task updates, media choice, audio and video
 * toggles, playback position and fullscreen state.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.dorvario.tasks.TaskData

interface TaskAutoCheckinEvent : BaseEvent {
    fun onUpdateTask(task: TaskData)
    fun onSelectMedia(media: Int)
    fun onTogglePlayAudio()
    fun onTogglePlayVideo()
    fun onUpdateCurrentMediaPosition(position: Int)
    fun onSetShowingFullscreenMedia(showing: Boolean = true)
}
